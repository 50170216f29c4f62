/*
 * Drives one patient screen that searches for a patient, adds a new or matched patient, or edits
 * an existing admission, depending on which arguments its bundle carries. The factories fill the
 * bundle, createPresenter turns those arguments into a view model and gets a presenter from Koin,
 * and onAttach asks the presenter for the patient. The patient data comes back through setPatient,
 * which fills every input and then subscribes to them. Input changes go to the presenter, and
 * button clicks and picker results are forwarded to it. Results such as census, billing or edit
 * events go out to the hosting activity through ActivityListener. The subscriptions and the
 * listener live only between onAttach and onDetach.
 */
package com.ixlato.lib.chargecapture.ui.patient

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.form.CcFormBaseInputView
import com.ixlato.lib.chargecapture.ui.form.CcFormInputDate
import com.ixlato.lib.chargecapture.ui.form.CcFormInputSelector
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValue
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValueData
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValueLong
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedPatient
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.selection.DhCcSelectionActivity
import com.ixlato.lib.component.bundle.BundleBuilder
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.view.MvpDhBaseController

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.parcel.Parcelize
import kotlinx.android.synthetic.main.dh_cc_patient_controller.view.*

import org.koin.core.parameter.parametersOf

import org.threeten.bp.LocalDate

/**
 * Acts as both the MVP view and the click listener for its own buttons, so onClick must tell the
 * buttons apart by view id.
 */
class CcPatientController(args: Bundle) :
    MvpDhBaseController<CcPatientContract.View, CcPatientContract.Presenter>(args),
    CcPatientContract.View, View.OnClickListener {

    /**
     * The bundle keys are shared by the factories and the field initialisers below, so a key
     * renamed in one place must be renamed in the other.
     */
    companion object {
        private const val EXTRA_ADMISSION_ID = "extra_admission_id"
        private const val EXTRA_CC_USER = "extra_cc_user"
        private const val EXTRA_CENSUS_ID = "extra_census_id"
        private const val EXTRA_FORCE_READMIT = "extra_force_readmit"
        private const val EXTRA_MATCHED_PATIENT = "extra_matched_patient"
        private const val EXTRA_PATIENT_ID = "extra_patient_id"
        private const val EXTRA_SEARCH_PARAMS = "extra_search_params"

        /**
         * No search params or ids go in, so createPresenter falls through to its second branch and
         * builds a "current" model from the matched patient.
         */
        @JvmStatic
        fun newInstanceAddMatched(
            ccUser: CcUserType,
            matchedPatient: CcMatchedPatient,
            forceReadmit: Boolean
        ): CcPatientController {
            return CcPatientController(
                BundleBuilder()
                    .putParcelable(EXTRA_MATCHED_PATIENT, matchedPatient)
                    .putBoolean(EXTRA_FORCE_READMIT, forceReadmit)
                    .putParcelable(EXTRA_CC_USER, ccUser)
                    .build())
        }

        /**
         * Search params make createPresenter choose the create branch, which is checked before all
         * other branches.
         */
        @JvmStatic
        fun newInstanceAddNew(
            ccUser: CcUserType,
            searchParams: CcPatientSearchParams
        ): CcPatientController {
            return CcPatientController(
                BundleBuilder()
                    .putParcelable(EXTRA_SEARCH_PARAMS, searchParams)
                    .putParcelable(EXTRA_CC_USER, ccUser)
                    .build())
        }

        /**
         * All three ids are needed; if any of them is absent from the bundle, createPresenter
         * falls back to search mode.
         */
        @JvmStatic
        fun newInstanceEdit(
            patientId: String, admissionId: String, censusId: String, ccUser: CcUserType
        ): CcPatientController {
            return CcPatientController(
                BundleBuilder()
                    .putString(EXTRA_PATIENT_ID, patientId)
                    .putString(EXTRA_ADMISSION_ID, admissionId)
                    .putString(EXTRA_CENSUS_ID, censusId)
                    .putParcelable(EXTRA_CC_USER, ccUser)
                    .build())
        }

        /**
         * Only the user goes in, so createPresenter reaches its else branch and searches within
         * the user's selected facility.
         */
        @JvmStatic
        fun newInstanceSearch(ccUser: CcUserType): CcPatientController {
            return CcPatientController(BundleBuilder().putParcelable(EXTRA_CC_USER, ccUser).build())
        }

        /**
         * Used to match the physician picker's result in onActivityResult.
         */
        private const val REQUEST_CODE_REFERRING_PHYSICIAN = 3409
    }

    private val searchParams: CcPatientSearchParams? = args.getParcelable(EXTRA_SEARCH_PARAMS)
    private val matchedPatient: CcMatchedPatient? = args.getParcelable(EXTRA_MATCHED_PATIENT)
    private val patientIdToEdit: String? = args.getString(EXTRA_PATIENT_ID)
    private val admissionIdToEdit: String? = args.getString(EXTRA_ADMISSION_ID)
    private val censusIdToEdit: String? = args.getString(EXTRA_CENSUS_ID)
    /**
     * Every factory puts the user in the bundle, so a controller built any other way fails here
     * with a NullPointerException.
     */
    private val ccUser: CcUserType = args.getParcelable(EXTRA_CC_USER)!!
    /**
     * Starts as the searched DOB (null outside create mode) and is replaced on every setPatient;
     * showFirstBillDatePicker uses it for its lower bound.
     */
    private var lastKnownDobMillis: Long? = searchParams?.dobMillis
    /**
     * Defaults to false when the flag is absent, which is the case for every factory except
     * newInstanceAddMatched.
     */
    private val forceReadmit: Boolean = args.getBoolean(EXTRA_FORCE_READMIT, false)

    /**
     * Set in onAttach and cleared in onDetach; every call goes through ?. so events after detach
     * are dropped.
     */
    private var activityListener: ActivityListener? = null

    /**
     * Created in onAttach, so setPatient must not run before the first attach or this access
     * throws.
     */
    private lateinit var compositeDisposable: CompositeDisposable

    /**
     * Carries the DOB alongside the first billing date inside the selector value, so the required
     * function can compare the two without reading the DOB input.
     */
    @Parcelize
    private data class DobFirstBilling(
        val dobMillis: Long?,
        val firstBillingDateMillis: Long?
    ) : FormSelectorValueData(), Parcelable

    /**
     * Errors are shown by the hosting activity and are lost while detached.
     */
    override fun displayError(error: String) {
        activityListener?.displayError(error)
    }

    /**
     * The branches are checked in order: search params, then the matched patient, then all three
     * edit ids, then search. For example, a bundle with a patient id and an admission id but no
     * census id builds a search model.
     */
    override fun createPresenter(): CcPatientContract.Presenter {
        val model = when {
            searchParams != null -> CcPatientContract.ViewModel.createNew(searchParams)
            matchedPatient != null -> CcPatientContract.ViewModel.createCurrent(
                matchedPatient, forceReadmit, ccUser.providerGroupNameId)
            patientIdToEdit != null && admissionIdToEdit != null && censusIdToEdit != null ->
                CcPatientContract.ViewModel.createEdit(
                    patientIdToEdit, admissionIdToEdit, censusIdToEdit,
                    ccUser.providerGroupNameId)
            else -> CcPatientContract.ViewModel.createSearch(ccUser.selectedFacility)
        }
        // The user and the chosen model become the presenter's constructor parameters through
        // Koin.
        return koin.get(
            parameters = { parametersOf(ccUser, model) })
    }

    /**
     * Wires the four buttons to onClick and adds the DOB ordering rule to the first billing date
     * input; all other input handling is set up later in setupObservables.
     */
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val v = inflater.inflate(R.layout.dh_cc_patient_controller, container, false)
        v.patientBtnAddToCensus.setOnClickListener(this)
        v.patientBtnVerify.setOnClickListener(this)
        v.patientBtnStartBilling.setOnClickListener(this)
        v.patientBtnSave.setOnClickListener(this)
        v.patientInputFirstBillingDate.setRequiredFunction(object : CcFormBaseInputView.RequiredFunction<FormSelectorValue> {
            override fun isValid(value: FormSelectorValue): Boolean {
                // A selector with no data gives null here, and checkDobToFirstBillDate treats that
                // as valid, so only the default check then decides.
                val dfb = value.data as DobFirstBilling?
                return CcFormInputSelector.DEFAULT_REQUIRED_FUNCTION.isValid(value) && checkDobToFirstBillDate(dfb)
            }
        }, true)
        return v
    }

    /**
     * Both dates are cut to the beginning of their day, so the time of day is ignored. A first
     * billing date on the DOB day passes, while one a day earlier fails.
     */
    private fun checkDobToFirstBillDate(value: DobFirstBilling?): Boolean {
        return if (value?.dobMillis == null) {
            // Without a DOB there is nothing to compare against
            true
        } else if (value.firstBillingDateMillis == null) {
            // First bill date is missing
            false
        } else {
            val dob = CcDateTimeUtils.convertEpochMillisToBeginningOfDayLocalDateTime(value.dobMillis)
            val firstBill = CcDateTimeUtils.convertEpochMillisToBeginningOfDayLocalDateTime(value.firstBillingDateMillis)
            firstBill.isAfter(dob) || firstBill.isEqual(dob)
        }
    }

    /**
     * The size check makes only the first call in each attach subscribe. Later setPatient calls
     * refresh the values, but the visibility and button rules below stay as set for the first
     * call's state.
     */
    private fun setupObservables(view: View, state: CcPatientContract.State) {
        if (compositeDisposable.size() > 0) {
            return
        }
        // share() lets the presenter subscription and the validity merge below use one upstream
        // subscription.
        val mrn = view.patientInputMrn.toObservable().share()
        compositeDisposable.add(
            mrn.subscribe { value -> presenter.updateMrn(value) })
        val firstName = view.patientInputFirstName.toObservable().share()
        compositeDisposable.add(
            firstName.subscribe { value -> presenter.updateFirstName(value) })
        val lastName = view.patientInputLastName.toObservable().share()
        compositeDisposable.add(
            lastName.subscribe { value -> presenter.updateLastName(value) })
        // This value stream only feeds the validity merge; DOB changes reach the presenter through
        // the date picker callback instead.
        val dob = view.patientInputDob.toValueObservable()
        compositeDisposable.add(
            view.patientInputDob.toObservable().subscribe { showDobDatePicker(it, false) })
        // The calendar-icon stream opens the same picker with fromCalendar set to true.
        compositeDisposable.add(
            view.patientInputDob.toObservableCalendar().subscribe { showDobDatePicker(it, true) })
        val firstBilling = view.patientInputFirstBillingDate.toValueObservable()
        compositeDisposable.add(
            view.patientInputFirstBillingDate.toObservable().subscribe {
                // The data here is the DobFirstBilling that setPatient put into this input.
                showFirstBillDatePicker(it.data as DobFirstBilling, false)
            })
        compositeDisposable.add(
            view.patientInputFirstBillingDate.toObservableCalendar().subscribe {
                showFirstBillDatePicker(it.data as DobFirstBilling, true)
            })
        // Re-runs the error display on each change, so the DOB ordering rule is shown as soon as
        // either date changes.
        compositeDisposable.add(
            firstBilling.subscribe { view.patientInputFirstBillingDate.toggleErrorState() })
        compositeDisposable.add(
            view.patientInputRoomNumber.toObservable().subscribe { presenter.updateRoomNumber(it) })
        compositeDisposable.add(
            view.patientInputBtnReferringPhysician.toObservable().subscribe {
                // The tapped input is passed on as the view for the activity launch.
                showReferringPhysicianPicker(view.patientInputBtnReferringPhysician)
            })
        compositeDisposable.add(
            view.patientInputSwitchConsultation.toObservable().subscribe {
                presenter.updateConsultationOnly(it)
            })
        compositeDisposable.add(
            view.patientInputComment.toObservable().subscribe { presenter.updateComment(it) })
        compositeDisposable.add(
            view.patientInputEdc.toObservable().subscribe {
                // An EDC selector without data opens the picker with no initial date.
                showEdcDatePicker((it.data as FormSelectorValueLong?)?.value, false)
            })
        compositeDisposable.add(
            view.patientInputEdc.toObservableCalendar().subscribe {
                showEdcDatePicker((it.data as FormSelectorValueLong?)?.value, true)
            })

        // Some views show/hide depending on the state
        when (state) {
            // These three states show the new-patient form. Edit mode swaps the billing and census
            // buttons for save.
            CcPatientContract.State.CURRENT, CcPatientContract.State.CREATE,
            CcPatientContract.State.EDIT -> {
                DhUtils.setViewVisibility(view.patientMatchView, true)
                DhUtils.setViewVisibility(view.patientVerifyView, false)
                DhUtils.setViewVisibility(view.patientNewPatientView, true)
                DhUtils.setViewVisibility(view.patientBtnStartBilling, state != CcPatientContract.State.EDIT)
                DhUtils.setViewVisibility(view.patientBtnAddToCensus, state != CcPatientContract.State.EDIT)
                DhUtils.setViewVisibility(view.patientBtnSave, state == CcPatientContract.State.EDIT)

                // Enable and disable the buttons based on the (in)validity of an input
                compositeDisposable.add(
                    Observable.merge<Any>(listOf(mrn, firstName, lastName, dob, firstBilling))
                        .map {
                            // All required inputs are valid
                            view.patientInputMrn.valid && view.patientInputFirstName.valid
                                    && view.patientInputLastName.valid && view.patientInputDob.valid
                                    && view.patientInputFirstBillingDate.valid
                        }
                        .subscribe({
                            // All three buttons get the same flag, including the hidden ones, so a
                            // button's enabled state is already correct if its visibility changes.
                            view.patientBtnStartBilling.isEnabled = it
                            view.patientBtnAddToCensus.isEnabled = it
                            view.patientBtnSave.isEnabled = it
                        })
                )
            }
            // Search requires at least one valid field out of MRN, names and DOB. The first
            // billing date has no effect here.
            CcPatientContract.State.SEARCH -> {
                DhUtils.setViewVisibility(view.patientMatchView, true)
                DhUtils.setViewVisibility(view.patientVerifyView, true)
                DhUtils.setViewVisibility(view.patientNewPatientView, false)

                // Enable and disable the buttons based on the (in)validity of an input
                compositeDisposable.add(
                    Observable.merge<Any>(mrn, firstName, lastName, dob)
                        .map {
                            // At least one of the inputs is valid
                            view.patientInputMrn.valid || view.patientInputFirstName.valid
                                    || view.patientInputLastName.valid || view.patientInputDob.valid
                        }
                        .subscribe({ view.patientBtnVerify.isEnabled = it }, {
                            // A failure in the merge is only logged, and the verify button keeps
                            // its last enabled state.
                            timber.log.Timber.d("Error setting the enabled state of the verify patient button")
                        })
                )
            }
            else -> {
            }
        }
    }

    /**
     * The DOB range runs from the library minimum up to today; the picker opens on the current DOB
     * if one is set, and the chosen date goes to the presenter, not straight into the input.
     */
    private fun showDobDatePicker(value: FormSelectorValue, fromCalendar: Boolean) {
        val dobMillis = (value.data as FormSelectorValueLong?)?.value
        CcFormInputDate.showDatePickerLimitedToDates(
            context,
            CcFormInputDate.localDateMinimum,
            LocalDate.now(), // Cannot be in the future
            CcDateTimeUtils.convertMillisToLocalDateOrNull(dobMillis),
            fromCalendar,
            fragmentManager,
            getString(R.string.dh_cc_invalid_date_message_dob_too_early),
            getString(R.string.dh_cc_invalid_date_message_dob_too_late)
        ) { value -> presenter.updateDob(value) }
    }

    /**
     * The EDC must lie between 45 days before today and 280 days after it.
     */
    private fun showEdcDatePicker(edcMillis: Long?, fromCalendar: Boolean) {
        CcFormInputDate.showDatePickerLimitedToDates(
            context,
            LocalDate.now().minusDays(45L), // Earliest allowed EDC
            LocalDate.now().plusDays(280L), // Latest allowed EDC
            CcDateTimeUtils.convertMillisToLocalDateOrNull(edcMillis),
            fromCalendar,
            fragmentManager,
            getString(R.string.dh_cc_invalid_date_message_edc_too_early),
            getString(R.string.dh_cc_invalid_date_message_edc_too_late)
        ) { value -> presenter.updateEdcDate(value) }
    }

    /**
     * The lower bound is the later of the last known DOB and one year ago. For example, a DOB
     * three months ago makes the DOB the minimum, with the "before DOB" message, while a DOB ten
     * years ago makes one year ago the minimum, with the "too early" message. Without a DOB, the
     * one-year limit applies.
     */
    private fun showFirstBillDatePicker(value: DobFirstBilling, fromCalendar: Boolean) {
        val dobLocalDate = CcDateTimeUtils.convertMillisToLocalDateOrNull(lastKnownDobMillis)
        val limitLocalDate = LocalDate.now().minusYears(1L)
        // Pick the lower limit and the matching "too early" message
        val (minimumLocalDate, tooEarlyStringRes) = if (dobLocalDate != null
            && dobLocalDate.isAfter(limitLocalDate)
        ) {
            Pair(dobLocalDate, R.string.dh_cc_invalid_date_message_fbd_before_dob)
        } else {
            Pair(limitLocalDate, R.string.dh_cc_invalid_date_message_fbd_too_early)
        }
        CcFormInputDate.showDatePickerLimitedToDates(
            context,
            minimumLocalDate,
            LocalDate.now(), // Cannot be in the future
            CcDateTimeUtils.convertMillisToLocalDate(value.firstBillingDateMillis ?: System.currentTimeMillis()),
            fromCalendar,
            fragmentManager,
            getString(tooEarlyStringRes),
            getString(R.string.dh_cc_invalid_date_message_fbd_too_late)
        ) { value -> presenter.updateFirstBillingDate(value) }
    }

    /**
     * The result comes back through onActivityResult under REQUEST_CODE_REFERRING_PHYSICIAN.
     */
    private fun showReferringPhysicianPicker(view: View) {
        ActivityUtils.startActivityForResultController(
            this, view,
            DhCcSelectionActivity.getLaunchIntentPhysicians(context, ccUser),
            REQUEST_CODE_REFERRING_PHYSICIAN)
    }

    /**
     * Cancelled results are ignored. A successful result without an intent or a physician extra
     * passes null to the presenter.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_REFERRING_PHYSICIAN -> {
                    val selection: CcSelection? = data?.getParcelableExtra("extra_physician")
                    presenter.updateReferringPhysician(selection)
                }
                else -> {
                }
            }
        }
    }

    /*
     * Listen for clicks
     */

    override fun onClick(clickedView: View) {
        // Clicks only arrive from views inside this controller's view, so the view exists while
        // they are handled.
        val thisView = view!!
        when (clickedView.id) {
            thisView.patientBtnVerify.id -> presenter.clickedVerifyPatient()
            thisView.patientBtnAddToCensus.id -> presenter.clickedAddToCensus()
            thisView.patientBtnStartBilling.id -> presenter.clickedStartBilling()
            thisView.patientBtnSave.id -> presenter.clickedSave()
        }
    }

    /*
     * Callbacks to the hosting activity
     */

    interface ActivityListener : DhBaseActionListener {
        /**
         * The button view is passed along with the new patient's id and display name.
         */
        fun onAddPatientCensus(view: View, patientId: String, patientName: String)

        /**
         * Receives the typed search params so the activity can show matching patients.
         */
        fun onAddPatientMatched(view: View, searchParams: CcPatientSearchParams)

        /**
         * The first billing date is passed as epoch milliseconds, as elsewhere in this controller.
         */
        fun onAddPatientStartBilling(
            view: View, patientId: String, admissionId: String, censusId: String,
            firstBillingDate: Long, patientName: String
        )

        /**
         * Called after the presenter reports a successful edit.
         */
        fun onPatientEdited(patient: CcPatient)
    }

    /*
     * Lifecycle functions
     */

    override fun onAttach(view: View) {
        // The hosting activity must implement ActivityListener, or the cast below throws. The
        // subtitle follows the edit ids, and then a fresh CompositeDisposable is created before
        // getPatient, because setPatient may use it.
        super.onAttach(view)

        // Set up the listener
        activityListener = (activity as ActivityListener)
        // This check only needs non-empty patient and admission ids, while createPresenter needs
        // all three ids and accepts empty strings, so the subtitle and the mode can disagree.
        if (!admissionIdToEdit.isNullOrEmpty() && !patientIdToEdit.isNullOrEmpty()) {
            // Editing patient
            activityListener?.setSubtitle(getString(R.string.dh_cc_patient_edit_subtitle))
        } else {
            // Adding or searching for a patient
            activityListener?.setSubtitle(getString(R.string.dh_cc_patient_subtitle))
        }

        // A disposed CompositeDisposable disposes anything later added to it, so each attach needs
        // a new one.
        compositeDisposable = CompositeDisposable()
        presenter.getPatient()
    }

    /**
     * Disposing here ends all input subscriptions, and the next setupObservables call then finds
     * an empty, new container.
     */
    override fun onDetach(view: View) {
        super.onDetach(view)
        // Dispose of all of the subscriptions
        compositeDisposable.dispose()
        // Clear the listener for the activity
        activityListener = null
    }

    /*
     * CcPatientContract.View interface
     */

    override fun setPatient(
        mrn: String,
        firstName: String,
        lastName: String,
        dobFormatted: String,
        dobMillis: Long?,
        firstBillingFormatted: String,
        firstBillingDateMillis: Long?,
        edcMillis: Long?,
        edcAsDateString: String,
        roomNumber: String,
        referringPhysician: CcSelection?,
        consultationOnly: Boolean,
        comment: String,
        state: CcPatientContract.State
    ) {
        // Fills each input from the presenter's data, then wires the subscriptions. Setting values
        // before setupObservables keeps these initial writes from being sent back to the presenter
        // on the first call of an attach.
        val thisView = view!!

        // Set the last known dob.
        lastKnownDobMillis = dobMillis

        // Set the values of all of the views. Simple ones first
        thisView.patientInputMrn.value = mrn
        // Restricts later MRN input to letters and digits; it does not change the value already
        // set.
        thisView.patientInputMrn.limitToAlphanumeric = true
        thisView.patientInputFirstName.value = firstName
        thisView.patientInputLastName.value = lastName

        // Then the date/time inputs
        thisView.patientInputDob.value = 
            FormSelectorValue(dobFormatted, FormSelectorValueLong(dobMillis))
        // The DOB from this same call goes into the first billing value, so the ordering rule
        // always compares against the current DOB.
        thisView.patientInputFirstBillingDate.value = 
            FormSelectorValue(
                firstBillingFormatted, DobFirstBilling(dobMillis, firstBillingDateMillis))
        thisView.patientInputRoomNumber.value = roomNumber

        // Then the more complicated others
        thisView.patientInputBtnReferringPhysician.value = referringPhysician?.toFormValue()
            ?: CcFormInputSelector.EMPTY
        // The consultation flag is set like the text inputs and goes back through
        // updateConsultationOnly once the subscriptions run.
        thisView.patientInputSwitchConsultation.value = consultationOnly

        // The GA display below is derived from the same EDC millis, so the two always change
        // together.
        thisView.patientInputEdc.value = FormSelectorValue(edcAsDateString, FormSelectorValueLong(edcMillis))
        thisView.patientInputGa.apply {
            if (edcMillis == null) {
                // Clear the values if EDC is cleared
                value = FormSelectorValue("", null)
                setHorizontalViewSubtitle("")
            } else {
                // Otherwise, set the text
                val gaFormatted = CcDateTimeUtils.getFormattedGaStringFromMillis(edcMillis, context)
                // A null formatted GA shows as empty text while the subtitle is still set.
                value = FormSelectorValue(gaFormatted ?: "", null)
                setHorizontalViewSubtitle(context.getString(R.string.dh_cc_patient_ga_subtitle))
            }
        }

        // Then the comment
        thisView.patientInputComment.value = comment

        // Finally set up the observables for all of the inputs
        setupObservables(thisView, state)
    }

    /**
     * The keyboard is closed before handing the new census entry to the activity.
     */
    override fun onAddedToCensus(patientId: String, patientName: String) {
        DhUtils.closeKeyboard(activity)
        activityListener?.onAddPatientCensus(view!!.patientBtnAddToCensus, patientId, patientName)
    }

    /**
     * A null patient name reaches the activity as an empty string, and the add-to-census button is
     * passed as the view.
     */
    override fun onBillingStart(
        patientId: String, admissionId: String, censusId: String,
        firstBillingDate: Long, patientName: String?
    ) {
        DhUtils.closeKeyboard(activity)
        activityListener?.onAddPatientStartBilling(
            view!!.patientBtnAddToCensus, patientId, admissionId, censusId, firstBillingDate,
            patientName.orEmpty())
    }

    /**
     * The keyboard is closed before the edited patient goes to the activity.
     */
    override fun onPatientEdited(patient: CcPatient) {
        DhUtils.closeKeyboard(activity)
        activityListener?.onPatientEdited(patient)
    }

    /**
     * The verify button is passed as the view, together with the search params the presenter
     * built.
     */
    override fun onPatientMatching(searchParams: CcPatientSearchParams) {
        DhUtils.closeKeyboard(activity)
        activityListener?.onAddPatientMatched(view!!.patientBtnVerify, searchParams)
    }

    /**
     * Full-screen loading uses the translucent activity-wide indeterminate spinner.
     */
    override fun showFullScreenLoading(show: Boolean) {
        showLoading(LoadingType.IndeterminateCircleFullTranslucentActivity, show)
    }

}
