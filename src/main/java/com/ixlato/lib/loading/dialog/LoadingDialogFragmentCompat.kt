/*
 * Shows a loading dialog whose text comes from either a plain string or a string resource id,
 * cancelable only if asked. The newInstance factories store the text and the cancel flag in the
 * fragment arguments, and onCreateDialog reads them back from there when it builds the dialog.
 */
package com.ixlato.lib.loading.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixlato.lib.loading.R

class LoadingDialogFragmentCompat : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Missing arguments fall back to not cancelable, no text and resource id 0.
        val isCancelable = arguments?.getBoolean(EXTRA_IS_CANCELABLE, false) ?: false
        val message = arguments?.getString(EXTRA_MESSAGE) ?: ""
        val messageResId = arguments?.getInt(EXTRA_MESSAGE_RES_ID, 0) ?: 0

        // Each factory sets only one of the two text keys, so a fragment built with its bare
        // constructor has neither and fails here.
        if (message.isEmpty() && messageResId == 0)
            throw IllegalArgumentException("Error to to have a message for the $TAG")

        val builder = AlertDialog.Builder(activity!!)
        val view = View.inflate(context, R.layout.dh_loading_view_dialog, null)

        // Non-empty text takes priority; the resource id path is reached only through the Int
        // factory.
        if (message.isNotEmpty()) {
            val tvMessage =
                    view.findViewById<TextView>(R.id.progressDialogTvMessage)!!
            tvMessage.text = message;
        } else {
            view.findViewById<TextView>(R.id.progressDialogTvMessage)!!.setText(messageResId)
        }

        builder.setView(view)
        builder.setCancelable(isCancelable)
        // DialogFragment applies its own isCancelable to the dialog, so setting only the builder
        // would be overridden by the fragment default of true.
        this.isCancelable = isCancelable

        return builder.create()
    }

    companion object {

        const val TAG = "LoadingDialogFragmentCompat"

        private const val EXTRA_MESSAGE = "extra_message"
        private const val EXTRA_MESSAGE_RES_ID = "extra_message_res_id"
        private const val EXTRA_IS_CANCELABLE = "extra_is_cancelable"

        /**
         * JvmOverloads gives Java callers an overload without isCancelable, which then defaults to
         * false.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(message: String, isCancelable: Boolean = false): LoadingDialogFragmentCompat {
            val instance = LoadingDialogFragmentCompat()
            val bundle = Bundle()
            bundle.putString(EXTRA_MESSAGE, message)
            bundle.putBoolean(EXTRA_IS_CANCELABLE, isCancelable)
            instance.arguments = bundle
            return instance
        }

        @JvmStatic
        @JvmOverloads
        fun newInstance(@StringRes messageResId: Int, isCancelable: Boolean = false): LoadingDialogFragmentCompat {
            val instance = LoadingDialogFragmentCompat()
            val bundle = Bundle()
            bundle.putInt(EXTRA_MESSAGE_RES_ID, messageResId)
            bundle.putBoolean(EXTRA_IS_CANCELABLE, isCancelable)
            instance.arguments = bundle
            return instance
        }
    }
}
