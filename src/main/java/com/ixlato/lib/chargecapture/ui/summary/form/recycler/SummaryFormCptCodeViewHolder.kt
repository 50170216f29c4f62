/*
 * Shows one CPT code entry as a stack of labelled text rows and lets the user ask for its removal.
 * bindItem stores the item's CcCptCode in cpt, fills every row and then hides each row whose data
 * is absent. onClick later reads that stored cpt, so a holder must be bound before its remove
 * button can report a click. Clicks reach the inherited listener only when it is non-null.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.component.utils.DhUtils

class SummaryFormCptCodeViewHolder(v: View) :
    SummaryBaseFormViewHolder<SummaryFormCptCode>(v), View.OnClickListener {

    /**
     * Set on each bindItem call and read by onClick; touching it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cpt: CcCptCode

    /**
     * Turns a flag into a localized yes/no word, e.g. true gives the "yes" hint string and false
     * the "no" one, for the resident and telemedicine rows.
     */
    private fun getBooleanValue(yes: Boolean): String {
        return getString(if (yes) R.string.dh_cc_patient_consultation_hint_yes else R.string.dh_cc_patient_consultation_hint_no)
    }

    /**
     * Reacts only to the remove button, because other views are compared against it and ignored.
     * The listener gets the stored cpt and the code row's current text, which is the code and
     * description formatted by the last bind.
     */
    override fun onClick(v: View) = with(itemView) {
        if (v == findViewById<ImageView>(R.id.formCptItemBtnRemove)) {
            listener?.onClickCptItemDelete(
                cpt, findViewById<TextView>(R.id.formCptItemTv).text
            )
        }
    }

    /**
     * Text is written to every row even when it will be hidden, so a recycled holder never shows
     * stale values from an earlier item.
     */
    override fun bindItem(item: SummaryFormCptCode) {
        cpt = item.cpt
        with(itemView) {
            val cptItem = findViewById<TextView>(R.id.formCptItemTv)
            cptItem.text = getString(
                R.string.dh_cc_summary_cpt_code, cpt.code, cpt.description
            )

            val cptItemUnits = findViewById<TextView>(R.id.formCptItemUnitsTv)
            cptItemUnits.text = getString(
                R.string.dh_cc_summary_cpt_units, cpt.units
            )

            findViewById<TextView>(R.id.formCptItemResidentTv).text = getString(
                R.string.dh_cc_summary_cpt_resident, getBooleanValue(cpt.resident)
            )

            findViewById<TextView>(R.id.formCptItemTelemedicineTv).text = getString(
                R.string.dh_cc_summary_cpt_telemedicine, getBooleanValue(cpt.telemedicine)
            )

            // A null modifier fills both format arguments with empty strings, and its row is
            // hidden further down.
            val modifier = cpt.modifier
            findViewById<TextView>(R.id.formCptItemModifierTv).text = getString(
                R.string.dh_cc_summary_cpt_modifier,
                modifier?.code ?: "",
                modifier?.displayName ?: ""
            )

            // The start and end rows depend only on whether the range exists, so a present range
            // with empty display strings still shows both rows.
            val anesthesiaTimeRange = cpt.anesthesiaTimeRange
            findViewById<TextView>(R.id.formCptItemStartTimeTv).text = getString(
                R.string.dh_cc_summary_cpt_start_time, anesthesiaTimeRange?.startDisplay ?: ""
            )
            findViewById<TextView>(R.id.formCptItemEndTimeTv).text = getString(
                R.string.dh_cc_summary_cpt_end_time, anesthesiaTimeRange?.endDisplay ?: ""
            )

            // A null total time becomes an empty string, e.g. null or "" both hide the total time
            // row below.
            val totalTime = cpt.totalTime.orEmpty()
            findViewById<TextView>(R.id.formCptItemTotalTimeTv).text = getString(
                R.string.dh_cc_summary_cpt_total_time, totalTime
            )

            val supervisingLevel = cpt.supervisingLevel
            findViewById<TextView>(R.id.formCptItemSupervisingLevelTv).text = getString(
                R.string.dh_cc_summary_cpt_supervising_level, supervisingLevel?.name ?: ""
            )

            val supervisingPhysician = cpt.supervisingPhysician
            findViewById<TextView>(R.id.formCptItemSupervisingPhysicianTv).text =
                getString(
                    R.string.dh_cc_summary_cpt_supervising_physician,
                    supervisingPhysician?.name ?: ""
                )

            // Resident and telemedicine rows follow the item's show flags, while the other rows
            // follow whether the CPT data is present.
            DhUtils.setViewVisibility(findViewById<TextView>(R.id.formCptItemResidentTv), item.showResident)
            DhUtils.setViewVisibility(findViewById<TextView>(R.id.formCptItemTelemedicineTv), item.showTelemedicine)
            DhUtils.setViewVisibility(cptItemUnits, cpt.hasUnits())
            DhUtils.setViewVisibility(findViewById<TextView>(R.id.formCptItemEndTimeTv), anesthesiaTimeRange != null)
            DhUtils.setViewVisibility(findViewById<TextView>(R.id.formCptItemStartTimeTv), anesthesiaTimeRange != null)
            DhUtils.setViewVisibility(findViewById<TextView>(R.id.formCptItemTotalTimeTv), totalTime.isNotEmpty())
            DhUtils.setViewVisibility(findViewById<TextView>(R.id.formCptItemModifierTv), modifier != null)
            DhUtils.setViewVisibility(findViewById<TextView>(R.id.formCptItemSupervisingLevelTv), supervisingLevel != null)
            DhUtils.setViewVisibility(findViewById<TextView>(R.id.formCptItemSupervisingPhysicianTv), supervisingPhysician != null)

            findViewById<ImageView>(R.id.formCptItemBtnRemove).apply {
                // The button is visible only when the form state is editable, the code is
                // deletable and CPT editing is allowed. The click listener depends on CPT editing
                // alone, and null clears any listener left from a recycled bind.
                DhUtils.setViewVisibility(this, item.state.editable && cpt.deletable() && item.cptEditable)
                setOnClickListener(if (item.cptEditable) this@SummaryFormCptCodeViewHolder else null)
            }
        }
    }
}
