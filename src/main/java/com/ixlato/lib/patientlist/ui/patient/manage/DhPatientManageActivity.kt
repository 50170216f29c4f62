/*
 * Hosts the patient add or edit form and hands the submitted answers back to the caller. Callers
 * build the intent with one of the two launch helpers, which store PatientManageParams under a
 * private extra; the activity reads it lazily and passes it to the root controller. As the form's
 * ActionListener it sends progress to the toolbar, shows errors and updates the subtitle. Submit
 * returns RESULT_OK with PatientManageResults and finishes, and cancel returns RESULT_CANCELED and
 * finishes.
 */
package com.ixlato.lib.patientlist.ui.patient.manage

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.ui.mvp.DhEntryFormBaseMvpController2

/**
 * Activity to add a patient to the worklist or edit a patient using the form api.
 */
class DhPatientManageActivity : DhBaseConductorActivity(), DhEntryFormBaseMvpController2.ActionListener {

    /**
     * Reading params here runs the lazy lookup, so a launch without params fails when the root
     * controller is built.
     */
    override fun getRootController(): Controller =
        DhPatientManageController.newInstance(params)

    /**
     * NONE does no locking, so this must be read from a single thread.
     */
    private val params: PatientManageParams by lazy(LazyThreadSafetyMode.NONE) {
        intent.getParcelableExtra<PatientManageParams>(EXTRA_PARAMS)
                ?: throw IllegalArgumentException("Error need to pass in the PatientManageParams class")
    }

    override fun onEntryFormSubmit(key: String, answers: DhFormsImmutableMap) {
        // The when has no else branch, so Add and Edit are the only subtypes; an added patient has
        // no id yet and is returned with an empty id.
        val patientId = when (params) {
            is PatientManageParams.Edit -> (params as PatientManageParams.Edit).patientId
            is PatientManageParams.Add -> ""
        }

        val results = PatientManageResults(id = patientId, answers = answers)
        // Callers read the results from the returned intent under EXTRA_UPDATED_PATIENT_RESULTS.
        setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_UPDATED_PATIENT_RESULTS, results))
        finish()
    }

    override fun onEntryFormShowProgress(key: String, show: Boolean) {
        toolbarHelper.showProgress(show)
    }

    override fun onEntryFormDisplayError(key: String, error: String) {
        displayError(error)
    }

    override fun onEntryFormTitleChanged(key: String, newTitle: CharSequence, show: Boolean) {
        // The subtitle is shown only when the new title has text.
        showSubtitle(newTitle.isNotEmpty())
        setSubtitle(newTitle)
    }

    override fun onEntryFormCancel(key: String) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onEntryFormSoftKeyboardOpened(key: String, isKeyboardOpen: Boolean) {
        // not used by Patient list form
    }

    companion object {
        const val EXTRA_UPDATED_PATIENT_RESULTS = "extra_updated_patient_results"
        private const val EXTRA_PARAMS = "extra_params"

        @JvmStatic
        fun getLaunchIntentAddToWorklist(context: Context): Intent {
            // Add is used without a constructor call, so it holds no data; only Edit carries a
            // patient id.
            val params = PatientManageParams.Add
            val intent = Intent(context, DhPatientManageActivity::class.java)
            intent.putExtra(EXTRA_PARAMS, params)
            return intent
        }

        @JvmStatic
        fun getLaunchIntentEdit(context: Context, params: PatientManageParams.Edit): Intent {
            return Intent(context, DhPatientManageActivity::class.java).putExtra(EXTRA_PARAMS, params)
        }
    }
}
