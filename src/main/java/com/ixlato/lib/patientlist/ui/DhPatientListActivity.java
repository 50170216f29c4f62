/*
 * Hosts a three-page patient list pager (worklist, group list, all patients) together with a
 * location filter spinner and a floating action menu. Lifecycle calls are forwarded to an MVP
 * activity delegate, which gives access to the presenter; the presenter supplies the locations
 * through setLocations and remembers which spinner index is selected. Spinner selections are
 * debounced and then posted as location filter events on the default EventBus. Action menu buttons
 * start other screens with a request code picked from the current page, and onActivityResult uses
 * that code to route each result back to the matching page fragment.
 */
package com.ixlato.lib.patientlist.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.ixlato.lib.alert.Alert;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.barcode.BarcodeType;
import com.ixlato.lib.component.adapter.DhSpinnerObjectAdapter;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseActivityPager;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.viewpager.DhViewPagerItemFragment;
import com.ixlato.lib.loading.LoadingType;
import com.ixlato.lib.loading.delegate.LoadingManagerDelegateActivity;
import com.ixlato.lib.loading.delegate.ToolbarLoadingCallback;
import com.ixlato.lib.mvp2.delegate.ActivityDelegate;
import com.ixlato.lib.mvp2.delegate.ActivityDelegateCallback;
import com.ixlato.lib.mvp2.delegate.ActivityDelegateImpl;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.analytics.PagerViewed;
import com.ixlato.lib.patientlist.analytics.RoundsViewed;
import com.ixlato.lib.patientlist.events.DhLocationsFilterEvent;
import com.ixlato.lib.patientlist.model.DhLocation;
import com.ixlato.lib.patientlist.ui.allpatient.DhPatientListAllFragment;
import com.ixlato.lib.patientlist.ui.barcode.PatientBarcodeActivity;
import com.ixlato.lib.patientlist.ui.bulkcontinuing.BulkContinueNotErrorDialog;
import com.ixlato.lib.patientlist.ui.bulkcontinuing.DhPatientListsBulkContinuingActivity;
import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionParams;
import com.ixlato.lib.patientlist.ui.encounter.create.DhEncounterCreateActivity;
import com.ixlato.lib.patientlist.ui.grouplist.DhPatientListGroupActionListener;
import com.ixlato.lib.patientlist.ui.grouplist.DhPatientListGroupFragment;
import com.ixlato.lib.patientlist.ui.patient.manage.DhPatientManageActivity;
import com.ixlato.lib.patientlist.ui.transfer.DhPatientListTransferWorklistActivity;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;
import com.ixlato.lib.patientlist.ui.worklist.DhPatientListWorklistActionListener;
import com.ixlato.lib.patientlist.ui.worklist.DhPatientListWorklistFragment;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.snackbar.Snackbar;

import com.jakewharton.rxbinding2.widget.RxAdapterView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;

/**
 * Patient list activity. A pager lets the user switch between the work list, the group list and the all patient list.
 *
 */
public class DhPatientListActivity extends DhBaseActivityPager implements View.OnClickListener, DhBaseActivityListener, DhPatientListActivityContract.View,
        DhPatientListGroupActionListener, DhPatientListWorklistActionListener, ActivityDelegateCallback<DhPatientListActivityContract.View, DhPatientListActivityContract.Presenter> {

    /**
     * Holds the ordinal of a BarcodeType rather than the enum itself; onCreate turns it back into
     * a constant by indexing BarcodeType.values().
     */
    private static final String EXTRA_ADD_PATIENT_BARCODE_TYPE = "extra_add_patient_barcode_type";
    /**
     * Request codes used when launching screens; onActivityResult uses them to decide which page
     * fragment or fragments receive the result.
     */
    public static final int REQUEST_WORK_LIST = 9551;
    public static final int REQUEST_GROUP_LIST = 9552;
    public static final int REQUEST_HISTORY = 9553;
    public static final int REQUEST_BULK_CONTINUE = 9554;
    /**
     * Page positions that must match the order in which getPagerItems adds fragments: schedule at
     * 0, group list at 1 and all patients at 2, which the history constants refer to.
     */
    public static final int POS_WORK_LIST = 0;
    public static final int POS_GROUP_LIST = 1;
    public static final int POS_HISTORY = 2;
    /**
     * Debounce window in milliseconds for spinner selections, so a burst of changes within 400 ms
     * yields only the last index.
     */
    private final static int SELECTION_DELAY = 400;
    private Spinner locationSpinner;
    private FloatingActionButton transferFab;
    private FloatingActionMenu fabMenu;
    private FloatingActionButton worklistFab;
    private FloatingActionButton encounterFab;
    private FloatingActionButton barcodeFab;

    /**
     * Each item pairs a string with a DhLocation; the click handler and the selection subscriber
     * read the location with getSecond.
     */
    private DhSpinnerObjectAdapter<DhLocation> locationsAdapter;

    /**
     * Assigned only in getPagerItems, so they can still be null when a result arrives, which is
     * why onActivityResult checks each one.
     */
    private DhPatientListWorklistFragment scheduleFrag;
    private DhPatientListGroupFragment groupFrag;
    private DhPatientListAllFragment allFrag;

    private ActivityDelegate<DhPatientListActivityContract.View, DhPatientListActivityContract.Presenter> activityDelegate;

    private FrameLayout loading;

    private BarcodeType addPatientBarcodeType;

    /**
     * Calls ordinal() on the argument, so a null barcode type throws here; pass BarcodeType.NONE
     * to hide the barcode button instead.
     */
    public static Intent getLaunchIntent(Context context, BarcodeType addPatientBarcodeType) {
        return new Intent(context, DhPatientListActivity.class)
                .putExtra(EXTRA_ADD_PATIENT_BARCODE_TYPE, addPatientBarcodeType.ordinal());
    }

    @Override
    public void displayAlert(Alert<?> alert) {
        getMvpDelegate().displayAlert(alert);
    }

    @Override
    public LoadingManagerDelegateActivity getActivityLoadingManager() {
        return getMvpDelegate().getLoadingManager();
    }

    @Override
    public View getAlertErrorView() {
        return getRootView();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_pl_tabbed_fragment;
    }

    @Override
    public ActivityDelegate<DhPatientListActivityContract.View, DhPatientListActivityContract.Presenter> getMvpDelegate() {
        // Created lazily so that every caller, including calls made before or during onCreate,
        // gets the same delegate instance.
        if (activityDelegate == null) {
            activityDelegate = new ActivityDelegateImpl<>(this);
        }
        return activityDelegate;
    }

    @Override
    protected List<DhViewPagerItemFragment> getPagerItems() {
        // Builds new fragment instances on each call, and the fields always point at the most
        // recent ones.
        allFrag = DhPatientListAllFragment.newInstance();
        groupFrag = DhPatientListGroupFragment.newInstance();
        scheduleFrag = DhPatientListWorklistFragment.newInstance();

        List<DhViewPagerItemFragment> fragments = new ArrayList<>();
        // The insertion order here fixes the page indices that the POS_ constants and onClick
        // depend on.
        fragments.add(new DhViewPagerItemFragment(getString(R.string.dh_pl_schedule_tab), scheduleFrag));
        fragments.add(new DhViewPagerItemFragment(getString(R.string.dh_pl_group_list), groupFrag));
        fragments.add(new DhViewPagerItemFragment(getString(R.string.dh_pl_all_patient_tab), allFrag));
        return fragments;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code, not by the current page, so a result reaches the
        // fragment that was active when the screen was launched.
        if (requestCode == REQUEST_WORK_LIST) {
            //Activity result from worklist fragment
            if (scheduleFrag != null) {
                scheduleFrag.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_GROUP_LIST) {
            //Activity result from group list fragment
            if (groupFrag != null) {
                groupFrag.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_HISTORY) {
            if (allFrag != null) {
                allFrag.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == REQUEST_BULK_CONTINUE) {
            if (scheduleFrag != null) {
                scheduleFrag.onActivityResult(requestCode, resultCode, data);
            }
            if (groupFrag != null) {
                groupFrag.onActivityResult(requestCode, resultCode, data);
            }

            // On success the data intent is dereferenced without a null check. The dialog appears
            // only when the returned list of entries that were not continued is non-empty.
            if (resultCode == RESULT_OK) {
                ArrayList<String> neList = data.getStringArrayListExtra("extra_result_not_continued");
                if (!DhUtils.isEmpty(neList)) {
                    BulkContinueNotErrorDialog.newInstance(neList).show(getSupportFragmentManager(), "BULK_DIALOG");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open action menu; only when the menu is closed does it leave the
        // screen.
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onBulkContinueClicked(BulkSelectionParams params) {
        Intent i = DhPatientListsBulkContinuingActivity.getLaunchIntent(this, params);
        startActivityForResult(i, REQUEST_BULK_CONTINUE);
    }

    @Override
    public void onClick(View view) {
        // Stays 0 if the current page matches none of the known positions.
        int requestCode = 0;

        // For example, on the group list page getCurrentPosition() returns 1, so requestCode
        // becomes 9552 and the result of any screen launched below is routed to groupFrag.
        if (getCurrentPosition() == POS_WORK_LIST) {
            requestCode = REQUEST_WORK_LIST;
        } else if (getCurrentPosition() == POS_GROUP_LIST) {
            requestCode = REQUEST_GROUP_LIST;
        } else if (getCurrentPosition() == POS_HISTORY) {
            requestCode = REQUEST_HISTORY;
        }

        if (view.getId() == encounterFab.getId()) {
            //close the menu
            fabMenu.close(false);

            Intent encounterCreateIntent = DhEncounterCreateActivity.getLaunchIntent(this);
            ActivityUtils.startActivityForResult(this, view, encounterCreateIntent, requestCode);
        } else if (view.getId() == transferFab.getId()) {
            fabMenu.close(false);

            //Start the patient transfer activity
            if (getCurrentPosition() == POS_WORK_LIST) {
                startActivityForResult(DhPatientListTransferWorklistActivity.getLaunchIntent(getApplicationContext()), REQUEST_WORK_LIST);
            } else if (getCurrentPosition() == POS_GROUP_LIST) {
                startActivityForResult(DhPatientListTransferWorklistActivity.getLaunchIntent(getApplicationContext()), REQUEST_GROUP_LIST);
            } else if (getCurrentPosition() == POS_HISTORY) {
                startActivityForResult(DhPatientListTransferWorklistActivity.getLaunchIntent(getApplicationContext()), REQUEST_HISTORY);
            }
        } else if (view.getId() == worklistFab.getId()) {
            fabMenu.close(false);
            Intent manageIntent = DhPatientManageActivity.getLaunchIntentAddToWorklist(this);
            startActivityForResult(manageIntent, requestCode);
        } else if (view.getId() == barcodeFab.getId()) {
            fabMenu.close(false);

            //Try and find the users selected location to pass to the barcode activity
            final Pair<String, DhLocation> selectedItem = locationsAdapter.getItem(locationSpinner.getSelectedItemPosition());
            final DhLocation selectedLocation = selectedItem == null ? null : selectedItem.getSecond();
            if (selectedLocation != null) {
                startActivityForResult(PatientBarcodeActivity.getLaunchIntent(this, addPatientBarcodeType, selectedLocation), requestCode);
            } else {
                timber.log.Timber.e("Error locations are not loaded yet or a location has not been selected.");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without the extra, the default is the ordinal of NONE, which later removes the barcode
        // button from the menu.
        addPatientBarcodeType = BarcodeType.values()[getIntent().getIntExtra(EXTRA_ADD_PATIENT_BARCODE_TYPE, BarcodeType.NONE.ordinal())];
        super.onCreate(savedInstanceState);
        // The delegate must be set up before getPresenter() is called a few lines below, because
        // the presenter is obtained through it.
        getMvpDelegate().onCreate(savedInstanceState);

        locationSpinner = findViewById(R.id.dh_activity_location_spinner);
        locationsAdapter = new DhSpinnerObjectAdapter<>(this, false, R.layout.dh_pl_locations_filter_spinner_view, R.layout.dh_view_picker_dropdown);
        locationSpinner.setAdapter(locationsAdapter);
        // Restores the index the presenter remembered, so the filter survives the activity being
        // recreated.
        locationSpinner.setSelection(getPresenter().getSelectedLocation());

        // Each debounced selection on the main thread stores the index in the presenter and then
        // posts the chosen location's id so that listening fragments can filter. Errors are logged
        // and not rethrown, and the subscription is tied to the base class disposables.
        addToDisposables(RxAdapterView.itemSelections(locationSpinner).debounce(SELECTION_DELAY, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) {
                getPresenter().setSelectedLocation(integer);
                Pair<String, DhLocation> selectedLocation = locationsAdapter.getItem(integer);
                if (selectedLocation != null) {
                    DhLocation locationsModel = selectedLocation.getSecond();
                    if (locationsModel != null) {
                        EventBus.getDefault().post(new DhLocationsFilterEvent(locationsModel.getId()));
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable t) {
                timber.log.Timber.e(t, "Error with activity locations filter");
            }
        }));

        // Asks the presenter to load locations; it delivers them later through setLocations, which
        // fills the adapter.
        getPresenter().getLocations();

        encounterFab = findViewById(R.id.dh_pl_encounter_fab);
        encounterFab.setOnClickListener(this);

        transferFab = findViewById(R.id.dh_pl_transfer_fab);
        transferFab.setOnClickListener(this);

        worklistFab = findViewById(R.id.dh_pl_add_worklist_fab);
        worklistFab.setOnClickListener(this);

        barcodeFab = findViewById(R.id.dh_pl_add_barcode);
        barcodeFab.setOnClickListener(this);

        fabMenu = findViewById(R.id.dh_pl_fab_menu);
        fabMenu.setClosedOnTouchOutside(true);

        // With no barcode type the button is taken out of the menu, so the barcode branch in
        // onClick cannot be reached from the menu.
        if( addPatientBarcodeType == BarcodeType.NONE) {
            fabMenu.removeMenuButton(barcodeFab);
        }

        loading = findViewById(R.id.dh_include_loading);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getMvpDelegate().onDestroy();
    }

    @Override
    public void onPageChanged(int page) {
        super.onPageChanged(page);

        // Closes the soft keyboard on every page switch, then records a page view for the new
        // index.
        DhUtils.closeKeyboard(getRootView().getWindowToken(), this);

        DhTrackerSingleton.INSTANCE.startTrackingScreen(this, new PagerViewed(page));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getMvpDelegate().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        getMvpDelegate().onStart();
        // Screen tracking starts in onStart and stops in onStop, so tracking follows visibility
        // and not creation.
        DhTrackerSingleton.INSTANCE.startTrackingScreen(this, new RoundsViewed());
    }

    @Override
    protected void onStop() {
        super.onStop();
        getMvpDelegate().onStop();
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    }

    @Override
    public void setLocations(List<? extends Pair<String, ? extends DhLocation>> locations) {
        // The wildcard list is copied into a new ArrayList so that it can be passed to the
        // adapter's typed addAll.
        locationsAdapter.addAll(new ArrayList<>(locations), true, true);
    }

    @Override
    public void showError(String errorMsg) {
        Snackbar.make(getRootView(), errorMsg, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showIndicatorSpinner(boolean show) {
        // Toggles the visibility of the included loading frame, which is separate from the toolbar
        // progress used by showProgress and showProgressBar.
        DhUtils.setViewVisibility(loading, show);
    }

    @Override
    public void showLoading(LoadingType type, boolean on) {
        getMvpDelegate().showLoading(type, on);
    }

    @Override
    public void showProgress(boolean show) {
        // showProgress and showProgressBar both drive the same toolbar progress indicator.
        getToolbarHelper().showProgress(show);
    }

    @Override
    public void showProgressBar(boolean show) {
        getToolbarHelper().showProgress(show);
    }

    @Override
    public void setScroll(View v) {
        //Nothing to do on this screen
    }

    @Override
    public DhPatientListActivityContract.Presenter createPresenter() {
        // Called by the delegate when it needs a presenter; each call returns a new presenter
        // instance.
        return DhPatientListActivityPresenter.newInstance();
    }

    @Override
    public DhPatientListActivityContract.Presenter getPresenter() {
        return getMvpDelegate().getPresenter();
    }

    @Override
    public ToolbarLoadingCallback getLoadingManagerToolbarCallback() {
        // The activity itself serves as the toolbar loading callback for the delegate's loading
        // manager.
        return this;
    }

    @Override
    public DhPatientListActivityContract.View getMvpView() {
        return this;
    }
}
