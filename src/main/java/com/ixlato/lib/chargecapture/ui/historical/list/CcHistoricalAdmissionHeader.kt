/*
 * Describes one admission header row in the historical billing list and carries its six display
 * values across a Parcel. The list asks the item for its layout id, recycler id and view holder.
 * The private holder then fills six labeled text views from the item, maps the boolean flag to one
 * of two string resources, and hides the referring-physician line when that value is empty.
 * writeToParcel and CREATOR.createFromParcel must keep the same field order.
 */
package com.ixlato.lib.chargecapture.ui.historical.list

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.CcExtensions.createLabelSpannable
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalContract
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.utils.DhUtils

class CcHistoricalAdmissionHeader(
    val fbdString: String,
    val lbdString: String,
    val providerGroupName: String,
    val consultingPatient: Boolean,
    val facility: String,
    val referringPhysician: String
) : CcHistoricalContract.ICcHistoricalItem, Parcelable {

    override fun getViewType(): Int =
         R.layout.dh_cc_historical_billing_admission_header

    /**
     * Constant value, so every header instance reports the same recycler id, whatever its field
     * values.
     */
    override fun getRecyclerId(): String =
         "historical_item_header_fbd_lbd"

    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        // Inflates the layout id from getViewType with attachToRoot always false, so the
        // attachToRoot argument is ignored.
        val view = inflater.inflate(viewType, parent, false)
        return CcHistoricalItemHeaderViewHolder(view)
    }

    override fun describeContents() = 0

    /**
     * Writes the strings and the flag in a fixed order. createFromParcel reads them back in that
     * same order, so adding, removing or reordering a field must change both methods together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fbdString)
        dest.writeString(lbdString)
        dest.writeString(providerGroupName)
        // The flag is stored as 1 or 0 and decoded with != 0, for example true is written as 1 and
        // read back as true.
        dest.writeInt(if (consultingPatient) 1 else 0)
        dest.writeString(facility)
        dest.writeString(referringPhysician)
    }

    private class CcHistoricalItemHeaderViewHolder(view: View) :
        DhSimpleRecyclerBaseViewHolder<CcHistoricalAdmissionHeader>(view) {

        override fun bindItem(item: CcHistoricalAdmissionHeader) {
            itemView.findViewById<TextView>(R.id.historicalBillingAdmissionHeaderFbd).apply {
                text = createLabelSpannable(
                    R.string.dh_cc_historical_billing_admission_header_label_fbd, item.fbdString
                )
            }
            itemView.findViewById<TextView>(R.id.historicalBillingAdmissionHeaderLbd).apply {
                text = createLabelSpannable(
                    R.string.dh_cc_historical_billing_admission_header_label_lbd, item.lbdString
                )
            }
            itemView.findViewById<TextView>(R.id.historicalBillingAdmissionHeaderProviderGroup).apply {
                text = createLabelSpannable(
                    R.string.dh_cc_historical_billing_admission_header_label_provider_group,
                    item.providerGroupName
                )
            }
            // Picks one of two resources by the flag, then resolves it through getString so the
            // label receives text rather than a resource id.
            val consultingResultStringId = if (item.consultingPatient) {
                R.string.dh_cc_historical_billing_admission_header_label_consulting_result_true
            } else {
                R.string.dh_cc_historical_billing_admission_header_label_consulting_result_false
            }
            itemView.findViewById<TextView>(R.id.historicalBillingAdmissionHeaderConsulting).apply {
                text = createLabelSpannable(
                    R.string.dh_cc_historical_billing_admission_header_label_consulting,
                    getString(consultingResultStringId)
                )
            }
            itemView.findViewById<TextView>(R.id.historicalBillingAdmissionHeaderFacility).apply {
                text = createLabelSpannable(
                    R.string.dh_cc_historical_billing_admission_header_label_facility, item.facility
                )
            }
            itemView.findViewById<TextView>(R.id.historicalBillingAdmissionHeaderReferringPhysician).apply {
                // An empty name hides the line through setViewVisibility and clears its text, so a
                // reused view keeps no earlier physician. A non-empty name is shown with its
                // label.
                val hasReferringPhysician = item.referringPhysician.isNotEmpty()
                DhUtils.setViewVisibility(this, hasReferringPhysician)
                text = if (hasReferringPhysician) {
                    createLabelSpannable(
                        R.string.dh_cc_historical_billing_admission_header_label_referring_physician,
                        item.referringPhysician
                    )
                } else {
                    ""
                }
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CcHistoricalAdmissionHeader> = object : Parcelable.Creator<CcHistoricalAdmissionHeader> {
            // Reads in write order: three strings, the int flag, then two strings.
            override fun createFromParcel(source: Parcel): CcHistoricalAdmissionHeader {
                return CcHistoricalAdmissionHeader(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt() != 0,
                    source.readString(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<CcHistoricalAdmissionHeader?> = arrayOfNulls(size)
        }
    }
}
