/*
 * Shows the name of one E/M code in an inflated full-width layout. init only stores the item, and
 * onAttachedToWindow later copies its name into the text view, with a placeholder hint when the
 * name is missing.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.ixlato.lib.patientlist.R
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListEmCodeItem

class DhPatientListEmCodeView(context: Context) : FrameLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.dh_pl_em_code_item_view, this, true)
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    private var detailItem: DhPatientListEmCodeItem? = null

    private val name: TextView by lazy { findViewById(R.id.dh_pl_single_item_list_tv) }

    fun init(item: DhPatientListEmCodeItem) {
        detailItem = item
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // init must be called before the view is attached, or the !! throws.
        val emCode = detailItem!!.emCode
        name.hint = resources.getString(R.string.dh_pl_none)
        name.text = emCode.name
    }
}
