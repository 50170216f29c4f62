/*
 * Holds the editable state of a bill summary screen. It derives from that state which buttons show
 * or are enabled, whether an autosave is due, and the recycler items to render. Each update method
 * changes a private field and passes the same value to the input tracker. The tracker's change
 * flags then feed the autosave check and resubmission in the SUBMITTED state. The values are
 * flattened to a Parcel in a fixed field order, and the Creator must read them back in exactly
 * that order. newSummary builds a fresh instance with both flags false, an empty message, and
 * state EDITABLE or LOCKED depending on whether the patient is active.
 */
package com.ixlato.lib.chargecapture.ui.summary

import com.ixlato.lib.chargecapture.ccParcelizeCreator

import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.form.CcFormInputSelector
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValue
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValueLong
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.form.CptFormData
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryFormCptButtonsItem
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryFormHeaderItem
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryItem
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Only constructor properties take part in equals, copy and the parcel. A copy() holds the same
 * inputTracker reference, so a copy shares the original's change tracking.
 */
data class CcSummaryViewModel(
    // initial input from beginning of encounter
    var patientName: String,
    // initial value from beginning of encounter but may be effected by user input later
    private var dateOfServiceMillis: Long?,
    // initial value from beginning of encounter but may be effected by user input later
    private var billingDepartment: CcSelection?,
    private var lastBillingFlag: Boolean,
    private var noBillingFlag: Boolean,
    // manages all state flags
    val state: CcSummaryContract.State,
    private var billingMessage: String,
    private val inputTracker: CcSummaryInputTracker,
    var billId: String = "",
    var cptCodeData: List<CptFormData> = emptyList(),
    // determines if the save button is enabled
    val patientIsActive: Boolean,
    private var patientHasLastFlagSetOnOtherBill: Boolean,
    val firstBillDate: Long?,
    var ccUserType: CcUserType
) : Parcelable {

    fun getDateOfServiceMillis(): Long? = dateOfServiceMillis

    fun getBillingDepartment(): CcSelection? = billingDepartment

    fun getLastBillingFlag(): Boolean = lastBillingFlag

    fun getNoBillingFlag(): Boolean = noBillingFlag

    fun getBillingMessage(): String = billingMessage

    fun getPatientHasLastFlagSetOnOtherBill(): Boolean = patientHasLastFlagSetOnOtherBill

    /**
     * Falls back to an empty string when no department is selected, so callers never get null.
     */
    val departmentId get() = getBillingDepartment()?.id ?: ""

    fun hasNoBillingValueChanged() = inputTracker.hasNoBillingChanged

    /**
     * Returns the same tracker object, not a copy, so changes already recorded carry over to
     * whoever takes it.
     */
    fun getInputTrackerForNewViewModel() = inputTracker

    private val validDateOfService: Boolean get() = dateOfServiceMillis != null

    /**
     * A null date maps to the shared EMPTY selector value. Otherwise the millis are formatted with
     * the default locale, for example to "03/07/2024", and the raw millis stay wrapped alongside
     * the text.
     */
    fun getDateOfService(): FormSelectorValue {
        val millis = dateOfServiceMillis ?: return CcFormInputSelector.EMPTY
        val strValue = dateFormatter.format(millis)
        return FormSelectorValue(strValue, FormSelectorValueLong(millis))
    }

    /**
     * Not a constructor property, so it is rebuilt for each instance and ignored by equals and
     * parceling. It formats in the device's default time zone.
     */
    private val dateFormatter = SimpleDateFormat(
        "MM/dd/yyyy", Locale.getDefault())

    val validBillingDepartment get() = billingDepartment != null

    val inputValidToSave: Boolean get() = validDateOfService && validBillingDepartment

    /**
     * With no CPT entries, a bill is submittable only when the no-billing flag is set. With
     * entries, it needs a bill id and diagnoses on the last entry; earlier entries are not checked
     * here.
     */
    private val inputValidToSubmit: Boolean get() = when {
        inputValidToSave.not() -> false
        cptCodeData.isEmpty() -> noBillingFlag
        else -> {
            val lastDataList = cptCodeData.last()
            billId.isNotEmpty() && lastDataList.getDiagnoses().isNotEmpty()
        }
    }

    val saveButtonEnabled: Boolean get() {
        return patientIsActive && ccUserType.showSaveButtonOnEncounter && inputValidToSave
    }

    /**
     * Autosave requires an existing bill id, valid date and department, and a change the tracker
     * has recorded since its baseline.
     */
    private val internalShouldAutosave get() = inputValidToSave && inputTracker.hasValueChanged && billId.isNotEmpty()

    /**
     * Whenever the save button is visible this returns false, so manual saving and autosave never
     * both apply. LOCKED never autosaves, while SUBMITTED and EDITABLE fall back to the autosave
     * conditions.
     */
    fun getShouldSaveAfterViewModelChange(): Boolean {
        return if (showSaveButton) false
        else when (state) {
            CcSummaryContract.State.SUBMITTED -> internalShouldAutosave
            CcSummaryContract.State.EDITABLE -> internalShouldAutosave && showSaveButton.not()
            CcSummaryContract.State.LOCKED -> false
        }
    }

    /**
     * Builds new CptFormData objects with their own diagnosis lists, so adding or removing
     * diagnoses on the copy leaves this model's lists alone. The cpt and diagnosis objects
     * themselves are still shared.
     */
    fun copyDataList(): List<CptFormData> {
        return cptCodeData.map {
            CptFormData(it.cpt, it.getDiagnoses().toList(), it.ccUserType, it.state, it.maxDiagnosisRank)
        }
    }

    // summary section header start
    val showHeaderCptSelectionBtn get() = cptCodeData.isNotEmpty()
    /**
     * Always the inverse of showHeaderCptSelectionBtn: exactly one of the two header controls is
     * offered, depending on whether any CPT entry exists.
     */
    val showNoBilling get() = cptCodeData.isEmpty()

    // summary section header end

    // footer section start
    val showSaveButton get() = if (ccUserType.showSaveButtonOnEncounter) {
        // The manual save button appears only before the bill has an id. Once a save assigns
        // billId, the button hides and getShouldSaveAfterViewModelChange can trigger autosaves
        // instead.
        when (state) {
            CcSummaryContract.State.EDITABLE -> billId.isEmpty()
            CcSummaryContract.State.SUBMITTED, CcSummaryContract.State.LOCKED -> false
        }
    } else {
            false
        }

    /**
     * Resubmitting an already submitted bill additionally needs a tracked change, so an unchanged
     * bill cannot be submitted twice.
     */
    val enableSubmit get() = when (state) {
        CcSummaryContract.State.EDITABLE -> ccUserType.canSubmitBills && inputValidToSubmit
        CcSummaryContract.State.LOCKED -> false
        CcSummaryContract.State.SUBMITTED -> ccUserType.canSubmitBills && inputValidToSubmit && inputTracker.hasValueChanged
    }

    /**
     * In SUBMITTED and LOCKED the button is shown to any user allowed to submit, even when
     * enableSubmit keeps it disabled; in LOCKED it is always disabled.
     */
    val showSubmitButton: Boolean get() = when (state) {
        CcSummaryContract.State.EDITABLE -> ccUserType.canSubmitBills && inputValidToSubmit
        CcSummaryContract.State.SUBMITTED -> ccUserType.canSubmitBills
        CcSummaryContract.State.LOCKED -> ccUserType.canSubmitBills
    }

    private val showFormButtons get() = state.editable && enableCptSelection

    /**
     * Setting the no-billing flag disables adding CPT codes, and a date and department must both
     * be chosen first.
     */
    val enableCptSelection get() = ccUserType.canAddCptAndDx && validDateOfService && validBillingDepartment&& noBillingFlag.not()

    /**
     * The department can only be picked after a date of service exists.
     */
    val enableDepartmentSelection get() = validDateOfService

    // footer section end

    val currentlySelectedDx: List<CcDiagnosis> get() {
        // Diagnoses are read from the first CPT entry only; an empty list is returned when there
        // are none.
        val firstCptItem = cptCodeData.firstOrNull()
        return firstCptItem?.getDiagnoses() ?: emptyList()
    }

    /**
     * The backing fields are private, so these update methods are the only way to change them.
     * Each keeps the field and the tracker in step, and skipping the tracker call would hide the
     * change from autosave and resubmission checks.
     */
    fun updateBillingMessage(newValue: String) {
        billingMessage = newValue
        inputTracker.updateBillingMessage(newValue)
    }

    fun updateDateOfServiceMillis(newValue: Long?) {
        dateOfServiceMillis = newValue
        inputTracker.updateDateOfServiceMillis(newValue)
    }

    fun updateLastBillingFlag(newValue: Boolean) {
        lastBillingFlag = newValue
        inputTracker.updateLastBillingDate(newValue)
    }

    fun updateNoBillingFlag(newValue: Boolean) {
        noBillingFlag = newValue
        inputTracker.updateNoBilling(newValue)
    }

    fun updateBillingDepartment(newValue: CcSelection?) {
        billingDepartment = newValue
        inputTracker.updateDepartment(newValue)
    }

    /**
     * Recomputed on every access. For example, two CPT entries give a header item, then the items
     * of the first entry, then those of the second entry, then a buttons item when the form is
     * editable.
     */
    val items: List<SummaryItem> get() {
        val cptFormItems = mutableListOf<SummaryItem>()

        // Each entry is told the total entry count and whether it is the last one, so it can
        // render differently.
        cptCodeData.forEach { formData ->
            cptFormItems.addAll(formData.toList(cptCodeData.count(), formData == cptCodeData.last()))
        }

        val noCptCodeFormItems = cptFormItems.isEmpty()

        return mutableListOf<SummaryItem>().apply {
            add(
                SummaryFormHeaderItem(
                    patientName = patientName,
                    dateOfService = getDateOfService(),
                    billingDepartment = billingDepartment,
                    billMessage = billingMessage,
                    lastBillingDate = lastBillingFlag,
                    patientHasLastFlagSetOnOtherBill = patientHasLastFlagSetOnOtherBill,
                    noBilling = noBillingFlag,
                    state = state,
                    billId = billId,
                    showHeaderCptSelectionBtn = showHeaderCptSelectionBtn,
                    showNoBilling = showNoBilling,
                    billingDepartmentEnabled = enableDepartmentSelection,
                    cptButtonEnabled = enableCptSelection,
                    canEditBillingMessage = ccUserType.canEditBillingMessage,
                    userCanEditMainPatientInfo = ccUserType.canEditPatient,
                    firstBillDate = firstBillDate
                )
            )

            if (noCptCodeFormItems.not()) {
                addAll(cptFormItems)
                if (showFormButtons) {
                    // The middle button is offered only while no CPT entry has any diagnosis yet.
                    val showMiddleButton = cptCodeData.all { it.getDiagnoses().isEmpty() }
                    add(SummaryFormCptButtonsItem(showMiddleButton))
                }
            }

        }
    }

    /**
     * Changes the field without notifying the tracker, so this update is not counted as a user
     * edit for autosave or resubmission.
     */
    fun onPossiblePatientLastBillFlagChange(newValue: Boolean) {
        patientHasLastFlagSetOnOtherBill = newValue
    }

    /**
     * Delegates to the tracker only; no field of this view model changes here.
     */
    fun onSave() {
        inputTracker.onSave()
    }


    override fun describeContents(): Int = 0

    /**
     * The order here is the wire format that Creator reads. Nullable longs are written as a marker
     * int 1 followed by the value, or just 0. Booleans become 1 or 0 ints, the state is written by
     * enum name, and the CPT list is prefixed with its size.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(patientName)
        if (dateOfServiceMillis != null) { writeInt(1); writeLong(dateOfServiceMillis!!) }
        else writeInt(0)
        writeParcelable(billingDepartment, flags)
        writeInt(if (lastBillingFlag) 1 else 0)
        writeInt(if (noBillingFlag) 1 else 0)
        writeString(state.name)
        writeString(billingMessage)
        inputTracker.writeToParcel(this, 0)
        writeString(billId)
        writeInt(cptCodeData.size)
        cptCodeData.forEach { it.writeToParcel(this, 0) }
        writeInt(if (patientIsActive) 1 else 0)
        writeInt(if (patientHasLastFlagSetOnOtherBill) 1 else 0)
        if (firstBillDate != null) { writeInt(1); writeLong(firstBillDate!!) }
        else writeInt(0)
        writeParcelable(ccUserType, flags)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CcSummaryViewModel> = Creator()

        @JvmStatic
        fun newSummary(
            patientName: String,
            billDateMillis: Long?,
            billingDepartment: CcSelection?,
            patientIsActive: Boolean,
            patientHasLastFlagSetOnOtherBill: Boolean,
            firstBillDate: Long?,
            ccUserType: CcUserType
        ): CcSummaryViewModel {
            // The tracker is seeded with the same initial values as the fields, so a new summary
            // starts with no recorded changes. billId and cptCodeData keep their empty defaults.
            return CcSummaryViewModel(
                patientName = patientName,
                dateOfServiceMillis = billDateMillis,
                billingDepartment = billingDepartment,
                lastBillingFlag = false,
                noBillingFlag = false,
                state = if (patientIsActive) CcSummaryContract.State.EDITABLE else CcSummaryContract.State.LOCKED,
                billingMessage = "",
                inputTracker = CcSummaryInputTracker.createFromInitialValues(billDateMillis, billingDepartment, false, false, ""),
                patientIsActive = patientIsActive,
                patientHasLastFlagSetOnOtherBill = patientHasLastFlagSetOnOtherBill,
                firstBillDate = firstBillDate,
                ccUserType = ccUserType
            )
        }
    }

    class Creator : Parcelable.Creator<CcSummaryViewModel> {
        /**
         * Reads in exactly the order of writeToParcel. A null string hits !! and throws, and
         * valueOf throws on an unknown state name.
         */
        override fun createFromParcel(parcel: Parcel): CcSummaryViewModel?  = parcel.run {
            CcSummaryViewModel(
                patientName = readString()!!,
                dateOfServiceMillis = if (readInt() == 0) null else readLong(),
                billingDepartment = readParcelable(CcSummaryViewModel::class.java.classLoader),
                lastBillingFlag = readInt() != 0,
                noBillingFlag = readInt() != 0,
                state = CcSummaryContract.State.valueOf(readString()!!),
                billingMessage = readString()!!,
                inputTracker = CcSummaryInputTracker.CREATOR.createFromParcel(this),
                billId = readString()!!,
                cptCodeData = readInt().let { count ->
                    ArrayList<CptFormData>(count).apply {
                        // The count read just before sizes the list and controls how many entries
                        // are read, each via the shared CptFormData creator.
                        repeat(count) {
                            add(ccParcelizeCreator<CptFormData>().createFromParcel(this@run) as CptFormData)
                        }
                    }
                },
                patientIsActive = readInt() != 0,
                patientHasLastFlagSetOnOtherBill = readInt() != 0,
                firstBillDate = if (readInt() == 0) null else readLong(),
                ccUserType = readParcelable(CcSummaryViewModel::class.java.classLoader)!!

            )
        }

        /**
         * Allocates the array form required by Parcelable.Creator, with every slot null.
         */
        override fun newArray(size: Int): Array<CcSummaryViewModel?> = arrayOfNulls(size)
    }
}
