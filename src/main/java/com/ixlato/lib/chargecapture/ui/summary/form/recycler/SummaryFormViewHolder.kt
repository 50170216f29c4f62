/*
 * Binds a summary header item to the form views in the row: a date of service, a billing
 * department selector, last-billing and no-billing switches, a billing message and the patient
 * name. It sets their values, visibility, enabled and editable states from the item's flags. Only
 * when the item is editable and the user can edit main patient info does it subscribe to each
 * input's observable. Those subscriptions forward changes and clicks to the listener, and each is
 * passed to addToDisposables. bindItem must run before any picker opens, because the picker reads
 * the item it stores.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.form.CcFormInputDate
import com.ixlato.lib.chargecapture.ui.form.CcFormInputSelector
import com.ixlato.lib.chargecapture.ui.form.CcFormInputSwitch
import com.ixlato.lib.chargecapture.ui.form.CcFormInputText
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValue
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValueLong
import com.ixlato.lib.component.utils.DhUtils
import org.threeten.bp.LocalDate

internal class SummaryFormViewHolder(view: View) : SummaryBaseFormViewHolder<SummaryFormHeaderItem>(view), View.OnClickListener {
    /**
     * The cast throws a ClassCastException if the item view's context is not an AppCompatActivity,
     * so the view must be inflated with such an activity as its context.
     */
    private val fragmentManager: FragmentManager = (itemView.context as AppCompatActivity).supportFragmentManager
    private lateinit var summaryFormHeaderItem: SummaryFormHeaderItem

    /**
     * Builds the lower bound as a pair of a date and an error-message resource, then opens the
     * limited date picker; calendar only selects which picker mode the call uses.
     */
    private fun showDateOfServicePicker(value: FormSelectorValue, calendar: Boolean) {
        // Check if claim has a min date
        val claimMinDate = CcDateTimeUtils.convertMillisToLocalDateOrNull(summaryFormHeaderItem.firstBillDate)
        // For example, a null or unconvertible firstBillDate falls back to
        // CcFormInputDate.localDateMinimum with the too-early message; otherwise the claim's first
        // bill date is the bound, with the before-first-bill-date message.
        val min = if (claimMinDate == null) {
            Pair(CcFormInputDate.localDateMinimum, R.string.dh_cc_invalid_date_message_dos_too_early)
        } else {
            Pair(claimMinDate, R.string.dh_cc_invalid_date_message_dos_before_fbd)
        }
        // The cast to a nullable type gives null when data is null, but throws if data is some
        // other non-null type.
        val maxDateOfService = CcDateTimeUtils.convertMillisToLocalDateOrNull((value.data as FormSelectorValueLong?)?.value)
        CcFormInputDate.showDatePickerLimitedToDates(
            context,
            min.first,
            LocalDate.now(),
            maxDateOfService, calendar, fragmentManager,
            getString(min.second), getString(R.string.dh_cc_invalid_date_message_dos_too_late)
        ) { localDate ->
            listener?.updateDateOfService(localDate)
        }
    }

    /**
     * Only the CPT button is matched, by comparing v with the view found by id; clicks on any
     * other view are ignored.
     */
    override fun onClick(v: View) {
        when (v) {
            itemView.findViewById<CcFormInputSelector>(R.id.summaryInputCptBtn) -> {
                listener?.onClickCptAdd(v)
            }
        }
    }

    /**
     * The listener is cleared after the base unbinding, so any callback that still fires
     * afterwards does nothing.
     */
    override fun unbindView() {
        super.unbindView()
        listener = null
    }

    @SuppressLint("CheckResult")
    override fun bindItem(item: SummaryFormHeaderItem) {
        // Kept for the date of service picker's minimum date
        this.summaryFormHeaderItem = item

        // The switch is locked only when this bill is not marked last but another bill of the
        // patient is. For example, false on this bill and true on another bill gives
        // lockLastBilling = true.
        val lockLastBilling = !item.lastBillingDate && item.patientHasLastFlagSetOnOtherBill
        itemView.findViewById<CcFormInputSwitch>(R.id.summaryInputLastBillingDate).isEnabled = !lockLastBilling
        if (item.state.editable && item.userCanEditMainPatientInfo) {
            itemView.findViewById<CcFormInputDate>(R.id.summaryInputDateOfService).isEditable = true
            itemView.findViewById<CcFormInputSelector>(R.id.summaryInputBillingDepartment).isEditable = true
            itemView.findViewById<CcFormInputSwitch>(R.id.summaryInputLastBillingDate).isEditable = !lockLastBilling
            itemView.findViewById<CcFormInputSwitch>(R.id.summaryInputNoBilling).isEditable = true

            itemView.findViewById<CcFormInputSelector>(R.id.summaryInputBillingDepartment).isEnabled = item.billingDepartmentEnabled
            itemView.findViewById<CcFormInputSelector>(R.id.summaryInputCptBtn).isEnabled = item.cptButtonEnabled
        } else {
            itemView.findViewById<CcFormInputDate>(R.id.summaryInputDateOfService).isEditable = false
            itemView.findViewById<CcFormInputSelector>(R.id.summaryInputBillingDepartment).isEditable = false
            itemView.findViewById<CcFormInputSwitch>(R.id.summaryInputLastBillingDate).isEditable = false
            itemView.findViewById<CcFormInputSwitch>(R.id.summaryInputNoBilling).isEditable = false
            itemView.findViewById<CcFormInputText>(R.id.summaryInputBillingMessage).isEditable = false
        }
        // Exactly one of the selected-CPT header and the not-selected view is shown at a time.
        DhUtils.setViewVisibility(itemView.findViewById(R.id.summaryInputCptSelectedHeader), item.showHeaderCptSelectionBtn)
        DhUtils.setViewVisibility(itemView.findViewById(R.id.summaryInputCptNotSelectedView), !item.showHeaderCptSelectionBtn)

        itemView.findViewById<CcFormInputText>(R.id.summaryInputBillingMessage).apply {
            isEditable = item.state.editable && item.canEditBillingMessage
            value = item.billMessage
            isEnabled = item.canEditBillingMessage
        }
        itemView.findViewById<TextView>(R.id.profileHeaderTv).text = item.patientName
        itemView.findViewById<CcFormInputDate>(R.id.summaryInputDateOfService).value = item.dateOfService
        // With no billing department, the selector shows CcFormInputSelector.EMPTY instead of
        // null.
        itemView.findViewById<CcFormInputSelector>(R.id.summaryInputBillingDepartment).value = item.billingDepartment?.toFormValue() ?: CcFormInputSelector.EMPTY
        itemView.findViewById<CcFormInputSwitch>(R.id.summaryInputLastBillingDate).value = item.lastBillingDate
        itemView.findViewById<CcFormInputSwitch>(R.id.summaryInputNoBilling).value = item.noBilling
        DhUtils.setViewVisibility(itemView.findViewById<CcFormInputSwitch>(R.id.summaryInputNoBilling), item.showNoBilling)

        // In read-only mode no subscriptions or click listener are attached, so the inputs send no
        // events to the listener.
        if (item.state.editable && item.userCanEditMainPatientInfo) {
            if (item.canEditBillingMessage) {
                // The filter keeps only false focus emissions, so a save is requested each time
                // the billing message loses focus.
                itemView.findViewById<CcFormInputText>(R.id.summaryInputBillingMessage)
                        .toFocusObservable()
                        .filter { !it }
                        .subscribe({
                            listener?.shouldSave()
                        }).apply {
                            addToDisposables(this)

                        }
            }

            // Setup date of service picker
            itemView.findViewById<CcFormInputDate>(R.id.summaryInputDateOfService)
                .toObservable()
                .subscribe({
                    // A tap on the field opens the picker with calendar set to false.
                    showDateOfServicePicker(it, false)
                }).apply {
                    addToDisposables(this)
                }
            // Setup date of service calendar pop up
            itemView.findViewById<CcFormInputDate>(R.id.summaryInputDateOfService)
                .toObservableCalendar()
                .subscribe({
                    // The calendar trigger opens the same bounded picker with calendar set to
                    // true.
                    showDateOfServicePicker(it, true)
                }).apply {
                    addToDisposables(this)
                }
            // Setup billing department picker
            itemView.findViewById<CcFormInputSelector>(R.id.summaryInputBillingDepartment)
                .toObservable()
                .subscribe({
                    listener?.onSelectBillingDepartmentClicked(itemView.findViewById(R.id.summaryInputBillingDepartment))
                }).apply {
                    addToDisposables(this)
                }
            // Setup last billing date switch
            itemView.findViewById<CcFormInputSwitch>(R.id.summaryInputLastBillingDate)
                .toObservable()
                .subscribe({
                    listener?.updateLastBillingDate(it)

                }).apply {
                    addToDisposables(this)
                }
            itemView.findViewById<CcFormInputSwitch>(R.id.summaryInputNoBilling)
                .toObservable()
                .share()
                .subscribe({
                    listener?.updateNoBilling(it)
                }).apply {
                    addToDisposables(this)
                }
            itemView.findViewById<CcFormInputText>(R.id.summaryInputBillingMessage)
                .toObservable()
                .subscribe({
                    listener?.updateBillingMessage(it)
                }).apply {
                    addToDisposables(this)
                }
            // The CPT button click goes through onClick, which passes the view on to
            // listener.onClickCptAdd.
            itemView.findViewById<CcFormInputSelector>(R.id.summaryInputCptBtn).setOnClickListener(this)
        }
    }
}
