/*
 * Hosts the encounter-creation fragment and runs the screen flow that follows the choice of
 * location. When the fragment reports a location, the activity either opens the patient list
 * filtered to that location or opens the encounter form for a new patient at once. An existing
 * patient chosen from the list is then passed on to the encounter form. A successful encounter
 * form closes this activity with RESULT_OK, and a cancelled entry form closes it with
 * RESULT_CANCELED.
 */
package com.ixlato.lib.patientlist.ui.encounter.create

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.patientlist.R
import com.ixlato.lib.patientlist.model.DhFilter
import com.ixlato.lib.patientlist.model.DhLocation
import com.ixlato.lib.patientlist.model.DhPatient
import com.ixlato.lib.patientlist.ui.allpatient.DhPatientListAllActivity
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormActivity

/**
 * Displays / shows the [DhEncounterCreateFragment]
 */
class DhEncounterCreateActivity : DhBaseActivity(), DhEncounterCreateFragment.EncounterCreateActionListener {

    /**
     * Full-screen loading view found in onCreate; the fragment's progress callbacks show and hide
     * it, so it must be set before any of them arrive.
     */
    private lateinit var fullLoading: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fullLoading = findViewById(R.id.dh_include_loading)
        // After a configuration change the fragment manager may already hold the fragment under
        // TAG; looking it up first avoids adding a second copy, and a detached one is only
        // re-attached.
        val formFragment = supportFragmentManager.findFragmentByTag(TAG)
        if (formFragment == null) {
            ActivityUtils.addFragment(
                supportFragmentManager,
                DhEncounterCreateFragment.newInstance(),
                TAG,
                false,
                false
            )
        } else if (formFragment.isDetached) {
            val ft = supportFragmentManager.beginTransaction()
            ft.attach(formFragment)
            ft.commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. A cancelled patient pick or encounter form leaves this
        // activity open so another choice can be made.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CURRENT_PATIENT) {
                if (data != null) {
                    // The patient list returns its selection under "extra_patient"; that patient
                    // is forwarded straight to the encounter form, so the form result then arrives
                    // as REQUEST_CODE_ENCOUNTER.
                    val patient = data.getParcelableExtra<DhPatient>("extra_patient")
                    val encounterIntent = DhEncounterFormActivity.getLaunchIntent(this, patient)
                    ActivityUtils.startActivityForResult(this, rootView, encounterIntent, REQUEST_CODE_ENCOUNTER)
                }
            } else if (requestCode == REQUEST_CODE_ENCOUNTER) {
                // A saved encounter ends the whole flow, and RESULT_OK tells the caller of
                // getLaunchIntent that an encounter was created.
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    /**
     * For an existing patient, the location becomes a list filter, so only patients at that
     * location are offered for selection.
     */
    override fun onCreateEncounterForCurrentPatient(view: View, location: DhLocation) {
        val filter = DhFilter()
        filter.location = location
        val selectPatientIntent = DhPatientListAllActivity.getLaunchIntent(this, filter)
        ActivityUtils.startActivityForResult(this, view, selectPatientIntent, REQUEST_CURRENT_PATIENT)
    }

    override fun onCreateEncounterForNewPatient(view: View, location: DhLocation) {
        // A new patient starts with only the chosen location set and skips the patient list.
        val patient = DhPatient(location)
        val activityIntent = DhEncounterFormActivity.getLaunchIntent(this, patient)
        ActivityUtils.startActivityForResult(this, view, activityIntent, REQUEST_CODE_ENCOUNTER)
    }

    override fun onEntryFormCancel(key: String) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onEntryFormDisplayError(key: String, error: String) {
        displayError(error)
    }

    override fun onEntryFormShowProgress(key: String, show: Boolean) {
        DhUtils.setViewVisibility(fullLoading, show)
    }

    /**
     * The entry form controls the subtitle text and also whether the subtitle is visible.
     */
    override fun onEntryFormTitleChanged(key: String, newTitle: CharSequence, show: Boolean) {
        setSubtitle(newTitle)
        DhUtils.setViewVisibility(subtitleView, show)
    }

    override fun onEntryFormSoftKeyboardOpened(key: String, isKeyboardOpen: Boolean) { }

    override fun onEntryFormSubmit(key: String, answers: DhFormsImmutableMap) { }

    companion object {
        private const val TAG = "DhEncounterFormFragment"
        private const val REQUEST_CURRENT_PATIENT = 1001
        private const val REQUEST_CODE_ENCOUNTER = 1002

        @JvmStatic
        fun getLaunchIntent(context: Context): Intent {
            return Intent(context, DhEncounterCreateActivity::class.java)
        }
    }
}
