/*
 * RecyclerView adapter for the editable key/value rows of a test push. Each ViewHolder gets two
 * TextWatchers and a remove listener, all created once in onCreateViewHolder. onBindViewHolder
 * points the watchers at the bound position, so typing writes straight into that item's fields.
 * Removing a row rebinds the rows after it, which keeps their stored positions current.
 */
package com.ixlato.lib.push.fcm.ui

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter
import com.ixlato.lib.push.fcm.R

class DhFirebaseTestPushAdapter(context: Context) : DhBaseRecyclerAdapter<DhFcmPayload, RecyclerView.ViewHolder>(context) {

    /**
     * The adapter position this watcher writes to; it stays 0 until the first bind.
     */
    inner class ParameterTextWatcher : TextWatcher {
        private var position: Int = 0

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable) {
            val value: String = editable.toString()
            // Changes the item in place, which is how the activity later reads the edited keys
            // through getItems.
            getItem(position)!!.parameters = value
        }

        fun updatePosition(position: Int) {
            this.position = position
        }
    }

    inner class PayloadTextWatcher : TextWatcher {
        private var position: Int = 0

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            val value: String = editable.toString()
            getItem(position)!!.payload = value
        }

        fun updatePosition(position: Int) {
            this.position = position
        }
    }

    inner class OnItemRemoveListener() {
        fun remove(position: Int) {
            removeItem(position)
        }
    }

    /**
     * The positions are updated before setup because setText in setup fires the watchers. They
     * then write the same text back into the item being bound, not into the row's previous item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).parameterTw.updatePosition(position)
        holder.payloadTw.updatePosition(position)
        holder.setup(getItem(position)!!, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.dh_fcm_payload_list_item, parent, false),
            ParameterTextWatcher(), PayloadTextWatcher(), OnItemRemoveListener()
        )
    }

    /**
     * notifyItemRangeChanged rebinds the rows that follow; without it their watchers and remove
     * clicks would keep their old positions. For example, after row 1 is removed, the old row 2
     * would still act on index 2.
     */
    override fun removeItem(position: Int): Boolean {
        super.removeItem(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, itemCount)
        return true
    }


    /** One key/value row of the push payload, with its remove button. */
    inner class ViewHolder(
        itemView: View,
        val parameterTw: ParameterTextWatcher,
        val payloadTw: PayloadTextWatcher,
        private val removeListener: OnItemRemoveListener
    ) : RecyclerView.ViewHolder(itemView) {
        private val parameterEt: EditText = itemView.findViewById<EditText>(R.id.dhFcmPayloadParameter)!!
        private val payloadEt: EditText = itemView.findViewById<EditText>(R.id.dhFcmPayloadValue)!!

        /**
         * The watchers are attached once here because the holder is recycled, and a rebind only
         * changes the position they write to.
         */
        init {
            parameterEt.addTextChangedListener(parameterTw)
            payloadEt.addTextChangedListener(payloadTw)
        }

        fun setup(item: DhFcmPayload, position: Int) {
            parameterEt.setText(item.parameters)
            payloadEt.setText(item.payload)
            // The click lambda captures the position at bind time, so it stays correct only
            // because rows are rebound after each removal.
            itemView.findViewById<View>(R.id.dhFcmPayloadRemove)?.setOnClickListener { removeListener.remove(position) }
        }
    }
}
