/*
 * Activity that hosts the encounter form fragment. It edits an existing encounter or creates one
 * for a patient, depending on which intent extra it was launched with. The fragment reports back
 * through the ActionListener callbacks, which finish the activity with a result code or toggle the
 * full-screen loading view. Screen tracking runs from onStart to onStop, and only when an
 * encounter was passed in. Callers build the intent with the companion getLaunchIntent overloads,
 * each of which sets exactly one extra.
 */
package com.ixlato.lib.patientlist.ui.encounter.form

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.ui.mvp.DhEntryFormBaseMvpFragment2
import com.ixlato.lib.patientlist.R
import com.ixlato.lib.patientlist.analytics.EncounterViewed
import com.ixlato.lib.patientlist.model.DhEncounter
import com.ixlato.lib.patientlist.model.DhPatient

class DhEncounterFormActivity : DhBaseActivity(), DhEntryFormBaseMvpFragment2.ActionListener {

    // TODO save instance state
    var encounter: DhEncounter? = null
    /**
     * Set in onCreate. onEntryFormShowProgress reads it, so fragment callbacks that arrive before
     * onCreate would fail.
     */
    private lateinit var fullLoading: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from the intent on every creation, not from saved state.
        encounter = intent.getParcelableExtra(EXTRA_ENCOUNTER)
        val patient: DhPatient? = intent.getParcelableExtra(EXTRA_PATIENT)

        fullLoading = findViewById(R.id.dh_include_loading)

        // Looking the fragment up by tag lets a recreated activity reuse the restored fragment
        // instead of stacking a second one.
        var fragment: Fragment? = supportFragmentManager.findFragmentByTag("DhEncounterFormFragment")
        if (fragment == null) {
            // The encounter is checked first, so it wins when both extras are present. If neither
            // is present the launch fails with the exception.
            fragment = when {
                encounter != null -> DhEncounterFormFragment.newInstanceEdit(encounter!!)
                patient != null -> DhEncounterFormFragment.newInstanceCreate(patient)
                else -> throw IllegalArgumentException("Error need a patient or an encounter to fill out an encounter")
            }

            ActivityUtils.addFragment(supportFragmentManager,
                    fragment, "DhEncounterFormFragment", false, false)
        } else if (fragment.isDetached) {
            // A fragment that was restored but detached is attached again so the form becomes
            // visible.
            val transaction = supportFragmentManager.beginTransaction()
            transaction.attach(fragment)
            transaction.commit()
        }

        // `== true` sends both a null encounter and one without an id to the add title, e.g. the
        // patient-only launch.
        if (encounter?.hasId() == true) {
            setSubtitle(getString(R.string.dh_pl_encounter_title, encounter?.getFullName()))
        } else {
            setSubtitle(getString(R.string.dh_pl_add_encounter_title))
        }

    }

    // region DhEntryFormBaseMvpFragment2.ActionListener

    override fun onEntryFormCancel(key: String) {
        // The key is ignored, and no data intent is set, only the result code.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onEntryFormDisplayError(key: String, error: String) {
        displayError(error)
    }

    override fun onEntryFormShowProgress(key: String, show: Boolean) {
        DhUtils.setViewVisibility(fullLoading, show)
    }

    override fun onEntryFormSoftKeyboardOpened(key: String, isKeyboardOpen: Boolean) {
    }

    override fun onEntryFormSubmit(key: String, answers: DhFormsImmutableMap) {
        // The submitted answers are not returned, so the caller only sees RESULT_OK.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onEntryFormTitleChanged(key: String, newTitle: CharSequence, show: Boolean) {
    }

    // endregion

    override fun onStart() {
        super.onStart()
        // Only edit launches are tracked, but onStop still calls stopTrackingScreen for create
        // launches.
        if(encounter != null) {
            DhTrackerSingleton.startTrackingScreen(this, EncounterViewed(encounter!!))
        }
    }

    override fun onStop() {
        super.onStop()
        DhTrackerSingleton.stopTrackingScreen()
    }

    companion object {
        private const val EXTRA_PATIENT = "extra_patient"
        private const val EXTRA_ENCOUNTER = "extra_encounter"

        @JvmStatic
        private fun getLaunchIntent(context: Context): Intent {
            return Intent(context, DhEncounterFormActivity::class.java)
        }

        @JvmStatic
        fun getLaunchIntent(context: Context, patient: DhPatient): Intent {
            return getLaunchIntent(context).putExtra(EXTRA_PATIENT, patient)
        }

        @JvmStatic
        fun getLaunchIntent(context: Context, encounter: DhEncounter): Intent {
            return getLaunchIntent(context)
                    .putExtra(EXTRA_ENCOUNTER, encounter)
        }
    }
}
