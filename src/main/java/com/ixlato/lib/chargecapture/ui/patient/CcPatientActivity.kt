/*
 * Runs the patient search, add and edit flow inside one activity whose screens are Conductor
 * controllers. The CcPatientParams in the launch intent choose the root controller, either edit
 * mode or search. Controller callbacks push more controllers with fade transitions, start the
 * profile tabs or historical activity, or finish this activity. A result from any started activity
 * also ends this activity with RESULT_OK, so the caller gets one outcome for the whole flow.
 */
package com.ixlato.lib.chargecapture.ui.patient

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalActivity
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalParams
import com.ixlato.lib.chargecapture.ui.patient.match.CcMatchedPatientController
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedPatient
import com.ixlato.lib.chargecapture.ui.profile.CcProfileParams
import com.ixlato.lib.chargecapture.ui.profile.DhCcProfileTabsActivity
import com.ixlato.lib.component.toolbar.DhToolbarHelper
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import timber.log.Timber

class CcPatientActivity : DhBaseConductorActivity(), CcPatientController.ActivityListener,
        CcMatchedPatientController.ActivityListener {

    /**
     * Set in onCreate from the launch intent. Every callback reads it for ccUser or to build
     * profile params.
     */
    private lateinit var params: CcPatientParams

    /**
     * Edit mode passes the existing patient, admission and census ids. Otherwise only the user is
     * passed and the flow starts at search.
     */
    override fun getRootController(): CcPatientController {
        val controller =
                if (params.isEditPatient()) {
                    CcPatientController.newInstanceEdit(params.patientId, params.admissionId,
                            params.censusId, params.ccUser)
                } else {
                    CcPatientController.newInstanceSearch(params.ccUser)
                }
        return controller
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so that the lateinit field is already set if the base
        // class asks for the root controller there. Reading it before this line throws
        // UninitializedPropertyAccessException.
        params = getIntent().getParcelableExtra(EXTRA_PARAMS)
        super.onCreate(savedInstanceState)
        // The cancel icon replaces the usual navigation icon, matching the cancel behavior of the
        // listener below.
        toolbarHelper.setNavigationIcon(R.drawable.dh_ic_action_cancel)
    }

    override fun getToolbarNavigationListener(): DhToolbarHelper.NavigationListener? {
        return object : DhToolbarHelper.NavigationListener {
            override fun onPerformNavigation(): Boolean {
                // Returning true reports the navigation as handled, and the caller receives
                // RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED)
                finish()
                return true
            }
        }
    }

    // Search/CensusPatientController events

    override fun onAddPatientStartBilling(view: View, patientId: String, admissionId: String, censusId: String,
                                          firstBillingDate: Long, patientName: String) {
        // A newly added patient is marked active and carries its first billing date into the
        // profile screen.
        val profileParams = CcProfileParams.fromPatientToBilling(
                patientParams = params,
                patientId = patientId,
                admissionId = admissionId, censusId = censusId,
                isActive = true, firstBillingDate = firstBillingDate,
                patientName = patientName)

        // The true flag and REQUEST_CODE_SUMMARY set this launch apart from the matched-encounter
        // launch, which uses false and REQUEST_CODE_BILLING.
        ActivityUtils.startActivityForResult(this@CcPatientActivity, view,
                DhCcProfileTabsActivity.getLaunchIntent(this@CcPatientActivity, true, profileParams),
                REQUEST_CODE_SUMMARY)
    }

    override fun onAddPatientMatched(view: View, searchParams: CcPatientSearchParams) {
        val nextController = CcMatchedPatientController.newInstance(searchParams)
        // The match list is pushed over search. The pop handler makes Back fade too.
        router.pushController(RouterTransaction.with(nextController)
                .pushChangeHandler(FadeChangeHandler())
                .popChangeHandler(FadeChangeHandler()))
    }

    override fun onAddPatientCensus(view: View, patientId: String, patientName: String) {
        // Census additions end the flow at once with RESULT_OK and no result data.
        setResult(Activity.RESULT_OK)
        finish()
    }


    // MatchedPatientController events

    override fun onMatchActivePatientSelected(view: View, patient: CcMatchedPatient) {
        // allowedAction is matched as an exact, case-sensitive string. Any other value is only
        // passed to Timber.d, and the activity stays on the current controller.
        when (patient.allowedAction) {
            "ShowEncounter" -> matchedPatientGoToEncounter(view, patient)

            "Readmit" -> matchedPatientGoToReadmit(patient)

            else -> Timber.d("Error! No matching action for " + patient.allowedAction)
        }
    }

    override fun onMatchCompletePatientSelected(view: View, patient: CcMatchedPatient) {
        // Opens the same add-matched controller as the Readmit action, with the same arguments.
        val nextController = CcPatientController.newInstanceAddMatched(params.ccUser, patient, true)

        router.pushController(RouterTransaction.with(nextController)
                .pushChangeHandler(FadeChangeHandler())
                .popChangeHandler(FadeChangeHandler()))
    }

    override fun onMatchedCreateNewPatient(controller: CcMatchedPatientController, searchParams: CcPatientSearchParams) {
        val nextController = CcPatientController.newInstanceAddNew(params.ccUser, searchParams)
        // Remove search, then add new one with type of add new.
        router.popController(controller)
        router.pushController(RouterTransaction.with(nextController)
                .pushChangeHandler(FadeChangeHandler())
                .popChangeHandler(FadeChangeHandler()))
    }


    // MatchedPatientController Functions

    private fun matchedPatientGoToEncounter(view: View, patient: CcMatchedPatient) {
        val profileParams = CcProfileParams.fromMatchedPatientToBilling(patientParams = params, matched = patient)
        // Opens the profile tabs for an existing active encounter. Its result ends this activity
        // in onActivityResult.
        ActivityUtils.startActivityForResult(this@CcPatientActivity, view,
                DhCcProfileTabsActivity.getLaunchIntent(this@CcPatientActivity, false, profileParams),
                REQUEST_CODE_BILLING)
    }

    private fun matchedPatientGoToReadmit(patient: CcMatchedPatient) {
        val nextController = CcPatientController.newInstanceAddMatched(params.ccUser, patient, true)

        router.pushController(RouterTransaction.with(nextController)
                .pushChangeHandler(FadeChangeHandler())
                .popChangeHandler(FadeChangeHandler()))
    }

    /**
     * The request and result codes are not checked. Even a cancelled profile screen finishes this
     * activity with RESULT_OK, and its data is not passed on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onPatientEdited(patient: CcPatient) {
        // The caller reads the edited patient from EXTRA_UPDATED_PATIENT.
        setResult(Activity.RESULT_OK, Intent()
                .putExtra(EXTRA_UPDATED_PATIENT, patient))
        finish()
    }

    override fun goToHistoricalBilling(patient: CcMatchedPatient, view: View) {
        // Started without a result, so this activity stays open underneath and the flow continues
        // on return.
        ActivityUtils.startActivity(this, view,
                CcHistoricalActivity.getLaunchIntent(this, CcHistoricalParams(patient.id)))
    }


    /**
     * EXTRA_UPDATED_PATIENT is public so callers can read the edited patient from the result
     * intent.
     */
    companion object {
        const val EXTRA_UPDATED_PATIENT = "extra_updated_patient"
        private const val EXTRA_PARAMS = "extra_params"


        /**
         * Both request codes lead to the same handling in onActivityResult.
         */
        private const val REQUEST_CODE_BILLING = 1002
        private const val REQUEST_CODE_SUMMARY = 1001

        /**
         * Callers should build the intent here so that EXTRA_PARAMS, which onCreate requires, is
         * present.
         */
        @JvmStatic
        fun getLaunchIntent(context: Context, params: CcPatientParams): Intent {
            return Intent(context, CcPatientActivity::class.java)
                    .putExtra(EXTRA_PARAMS, params)
        }
    }
}
