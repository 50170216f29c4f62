/*
 * Hosts two swipeable tabs for one patient: a form that creates a new encounter, and the patient's
 * profile list. The patient and the starting tab come from the intent built by getLaunchIntent.
 * They are read in onCreate before the base pager setup, so getPagerItems and
 * getDefaultTabPosition can use them. The form reports back through the entry-form callbacks,
 * where submit or cancel sets the activity result and finishes. The profile fragment asks this
 * activity to show errors and progress and to start activities on its behalf, and screen tracking
 * runs between onStart and onStop.
 */
package com.ixlato.lib.patientlist.ui.patient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivityPager;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.ui.mvp.DhEntryFormBaseMvpFragment2;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.analytics.PatientViewed;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormFragment;
import com.ixlato.lib.patientlist.ui.patient.detail.DhPatientListPatientFragment;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListPatientTabbedActivity extends
		DhBaseActivityPager
                        implements DhPatientListPatientFragment.ActionListener,
		DhEntryFormBaseMvpFragment2.ActionListener {

	/**
	 * These indices match the order in getPagerItems: the encounter form is added first (0) and
	 * the profile second (1).
	 */
	public static final int POSITION_ENCOUNTER = 0;
	public static final int POSITION_PROFILE = 1;

	private static final String EXTRA_TAB_POSITION = "extra_tab_position";
    private static final String EXTRA_PATIENT = "extra_patient";

    /**
     * @param position the tab to open first, one of the POSITION_ constants of this class
     */
	public static Intent getLaunchIntent(Context context, DhPatient patient, int position) {
		// The starting tab is stored as a plain int, and any value is passed through unchanged to
		// getDefaultTabPosition.
		return new Intent(context, DhPatientListPatientTabbedActivity.class)
                .putExtra(EXTRA_PATIENT, patient)
				.putExtra(EXTRA_TAB_POSITION, position);
	}

	private int tabPosition;
	private DhPatient patient;
    private FrameLayout loadingView;

    @Override
	protected int getContentLayoutId() {
		return R.layout.dh_activity_default_pager;
	}

	@Override
	protected int getDefaultTabPosition() {
		return tabPosition;
	}

	@Override
	protected List<DhViewPagerItemFragment> getPagerItems() {
		List<DhViewPagerItemFragment> items = new ArrayList<>();
        items.add(new DhViewPagerItemFragment(
                        getString(R.string.dh_pl_add_encounter),
                        DhEncounterFormFragment.newInstanceCreate(patient)
                )
        );
        items.add(new DhViewPagerItemFragment(
                        getString(R.string.dh_pl_profile),
                        DhPatientListPatientFragment.newInstance(patient.getId())
                )
        );
		return items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both extras are read before super.onCreate so the fields are already set when the base
		// class builds the pager.
		Intent intent = getIntent();
		// Without the extra the activity opens on the encounter form.
		tabPosition = intent.getIntExtra(EXTRA_TAB_POSITION, POSITION_ENCOUNTER);
        // The patient extra is required, because getPagerItems and onStart call patient.getId()
        // with no null check.
        patient = intent.getParcelableExtra(EXTRA_PATIENT);

		super.onCreate(savedInstanceState);
        // The same loading overlay is toggled by form progress and by showIndicatorSpinner, so
        // whichever call comes last decides whether it is visible.
        loadingView = findViewById(R.id.dh_include_loading);
	}

    @Override
    public void onEntryFormCancel(String id) {
        // Cancelling or submitting the form closes the whole activity, profile tab included; the
        // caller gets RESULT_CANCELED here and RESULT_OK on submit.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onEntryFormDisplayError(String id, String error) {
        displayError(error);
    }

    @Override
    public void onEntryFormShowProgress(String id, boolean show) {
        DhUtils.setViewVisibility(loadingView, show);
    }

    /**
     * Keyboard state and title changes from the form are ignored here.
     */
    @Override
    public void onEntryFormSoftKeyboardOpened(String id, boolean opened) {

    }

    @Override
    public void onEntryFormSubmit(String id, DhFormsImmutableMap data) {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onEntryFormTitleChanged(String id, CharSequence title, boolean showTitle) {

    }

    @Override
    public void onPageChanged(int position) {
        super.onPageChanged(position);
        // Hides the soft keyboard on every tab switch so that a keyboard opened in the form does
        // not stay over the profile list.
        DhUtils.closeKeyboard(getRootView().getWindowToken(), this);
    }

    @Override
    public void onPatientEncounterHistoryClicked(View sharedView,
                                                 Fragment caller, Intent intent, int requestCode) {
        // The fragment is passed as the caller so that the started activity's result reaches the
        // fragment's onActivityResult rather than this activity.
        ActivityUtils.startActivityForResultFragment(caller, sharedView, intent, requestCode);
    }

    @Override
    public void onPatientTransferClicked(Fragment caller, Intent intent, int requestCode) {
        // Started from the fragment for the same reason, which keeps the transfer result with the
        // fragment.
        caller.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tracking follows visibility: each onStart begins a PatientViewed screen for the patient
        // id, and onStop ends it.
        DhTrackerSingleton.INSTANCE.startTrackingScreen(this,
                new PatientViewed(patient.getId()));

    }

    @Override
    protected void onStop() {
        super.onStop();
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();

    }

    /**
     * Errors from the profile fragment appear as a snackbar on the root view.
     */
    @Override
    public void showError(String error) {
        // -1: short snackbar duration
        Snackbar.make(getRootView(), error, -1).show();
    }

    @Override
    public void showIndicatorSpinner(boolean show) {
        DhUtils.setViewVisibility(loadingView, show);
    }

    @Override
    public void showProgressBar(boolean show) {
        // Unlike showIndicatorSpinner, this uses the toolbar's progress indicator instead of the
        // loading overlay.
        getToolbarHelper().showProgress(show);
    }

    /**
     * The profile fragment passes its recycler here after each load, and the activity does nothing
     * with it.
     */
    @Override
    public void setScroll(View view) {
    }
}
