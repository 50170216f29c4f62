/*
 * Shows a searchable, paged list of patients, with a three-button toggle that picks the field
 * searched (name, financial number or MRN), pull-to-refresh and endless scrolling. Text typed into
 * the search view is debounced into the filter's query. Text, a toggle change, a refresh and
 * results from the filter or detail screens all lead to searchPatients, which resets the
 * endless-scroll listener and asks the presenter for patients. The presenter replies through
 * setPatients, showProgress and showProgressBar. Built by newInstance(DhFilter), the fragment
 * shows a filter menu and returns the tapped patient as its activity's result; otherwise a tap
 * opens the item's own screen.
 */
package com.ixlato.lib.patientlist.ui.allpatient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlato.lib.component.recycler.DhEndlessRecyclerScrollListener;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhButtonExtensionUtilsKt;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.widget.DhSearchView;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhFilter;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPatientItem;
import com.ixlato.lib.patientlist.ui.searchfilter.DhPatientListFilterActivity;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DhPatientListAllFragment
        extends MvpFragment<DhPatientListAllContract.View, DhPatientListAllContract.Presenter>
        implements DhPatientListAllContract.View,
        RecyclerItemClickSupport.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG = "DhPatientListAllFragment";
    /**
     * Request codes that onActivityResult uses to tell the filter screen's result from the detail
     * screen's.
     */
    private static final int REQUEST_FILTER = 1953;
    private static final int REQUEST_DETAIL = 1954;

    /**
     * Also the key under which onActivityResult reads the filter returned by the filter screen.
     */
    private static final String EXTRA_FILTER = "extra_filter";
    private static final String EXTRA_FROMADD = "extra_fromadd";
    private static final String OUTSTATE_FILTER = "searchAllPatientFilter";
    /**
     * Key of the DhPatient put in the result intent when a patient is picked in fromAdd mode.
     */
    public static final String EXTRA_PATIENT = "extra_patient";
    /**
     * Read from the arguments in both onCreateView and onActivityCreated. It decides the options
     * menu, the search view's start state, the recycler's bottom padding and what a tap does.
     */
    private boolean fromAddEncounter = false;
    /**
     * Holds the single live text-change subscription; subscribe disposes any earlier one before
     * storing a new one.
     */
    private Disposable searchDisposable;

    /**
     * Milliseconds without new text before a search is started.
     */
    private static final int SEARCH_DELAY = 400;

    /**
     * Replaced in onActivityCreated by the argument or saved filter, with a new DhFilter used when
     * both are null.
     */
    private DhFilter filter = new DhFilter();
    private DhBaseActivityListener activityListener;
    private DhEndlessRecyclerScrollListener endlessRecyclerScrollListener;
    private SmoothProgressBar progressBar;
    private DhSearchView searchView;
    private View emptyState;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recycler;
    private DhPatientListAllAdapter recyclerAdapter;
    private TextView emptyStateTv;
    /**
     * Null until a toggle button is checked; the checked listener sets it to "name",
     * "financial_number" or "mrn", and it is sent to the API as is.
     */
    private String searchType;
    /**
     * Kept only in memory, since onSaveInstanceState stores just the filter, so after recreation
     * the name toggle is selected again.
     */
    private HistoryFilter localFilter = HistoryFilter.NAME;

    private MenuItem filterIcon;

    /**
     * View ids given to the toggle buttons; setFilterViewState repeats these values as literals,
     * so they must stay 1, 2 and 3.
     */
    private static final int FILTER_NAME_ID = 1;
    private static final int FILTER_FINANCE_ID = 2;
    private static final int FILTER_MRN_ID = 3;

    /**
     * Uses filterGroup as the parent, so onCreateView must assign filterGroup before the three
     * create methods are called.
     */
    private MaterialButton createAlphaToggle(){
        MaterialButton button = DhButtonExtensionUtilsKt
                .createToggleButton(filterGroup, false, R.style.IxlaTo_TextAppearance_Button_Outlined);
        button.setId(FILTER_NAME_ID);
        button.setText(getString(R.string.dh_pl_sort_alphabetical));
        return button;
    }

    private MaterialButton createFinanceToggle(){
        MaterialButton button = DhButtonExtensionUtilsKt
                .createToggleButton(filterGroup, false, R.style.IxlaTo_TextAppearance_Button_Outlined);
        button.setId(FILTER_FINANCE_ID);
        button.setText(getString(R.string.dh_pl_financial_no));
        return button;
    }

    private MaterialButton createMrnToggle(){
        MaterialButton button = DhButtonExtensionUtilsKt
                .createToggleButton(filterGroup, false, R.style.IxlaTo_TextAppearance_Button_Outlined);
        button.setId(FILTER_MRN_ID);
        button.setText(getString(R.string.dh_pl_mrn));
        return button;
    }
    @Override
    public DhPatientListAllContract.Presenter createPresenter() {
        return DhPatientListAllPresenter.newInstance();
    }

    public DhPatientListAllFragment() {
    }

    /**
     * Builds the fragment with fromAdd false and no filter, so onActivityCreated falls back to a
     * new DhFilter.
     */
    public static DhPatientListAllFragment newInstance() {
        DhPatientListAllFragment fragment = new DhPatientListAllFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_FROMADD, false);
        fragment.setArguments(args);
        return fragment;
    }

    private MaterialButtonToggleGroup filterGroup;

    private void setFilterViewState(MaterialButtonToggleGroup filterView, HistoryFilter filter){
        // Maps the enum to a button id: MRN gives 3, FINANCE gives 2, and anything else, including
        // NAME, gives 1.
        int checked = filter == HistoryFilter.MRN ? 3 :
                filter == HistoryFilter.FINANCE ? 2 : 1;
        filterView.check(checked);
    }

    /**
     * Builds the fragment with fromAdd true and the given filter, which may be null.
     */
    public static DhPatientListAllFragment newInstance(DhFilter filter) {
        DhPatientListAllFragment fragment = new DhPatientListAllFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_FROMADD, true);
        args.putParcelable(EXTRA_FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle arguments = getArguments();
        // Arguments are read without a null check, so the fragment must be created through one of
        // the newInstance factories.
        fromAddEncounter = arguments.getBoolean(EXTRA_FROMADD, false);
        filter = arguments.getParcelable(EXTRA_FILTER);

        // A saved filter wins over the argument, so the query and filter choices survive
        // recreation.
        if (savedInstanceState != null) {
            filter = savedInstanceState.getParcelable(OUTSTATE_FILTER);
        }

        if (filter == null) {
            filter = new DhFilter();
        }

        // filterGroup and its listener already exist because onCreateView runs first. Checking a
        // button fires that listener, which sets searchType and starts the first search.
        setFilterViewState(filterGroup, localFilter);
        setHasOptionsMenu(fromAddEncounter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the filter screen is merged into the current filter, with the icon
        // updated, only in fromAdd mode, and a search follows either way. An OK result with any
        // other request code also searches.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_FILTER) {
                DhFilter filter = data.getParcelableExtra(EXTRA_FILTER);
                if (fromAddEncounter){
                    this.filter.updateFilter(filter);
                    toggleFilterIcon(this.filter.hasFilter());
                }
                searchPatients();
            } else {
                searchPatients();
            }
        } else if (requestCode == REQUEST_DETAIL) {
            searchPatients();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement DhBaseActivityListener; displayError, setPatients and
        // showProgress all call through it.
        if (context instanceof DhBaseActivityListener) {
            activityListener = (DhBaseActivityListener) context;
        } else {
            throw new IllegalStateException("Error context is implementing DhBaseActivityListener");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.dh_pl_menu_search_missed, menu);
        filterIcon = menu.findItem(R.id.menu_filter_view);
        // The icon is refreshed here as well, because a filter restored before the menu was built
        // should already show the filled icon.
        if (filterIcon != null) {
            toggleFilterIcon(this.filter.hasFilter());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dh_pl_all_patients_list_view, container, false);
        // Read here as well as in onActivityCreated, because onCreateView runs first and needs the
        // flag to set up the views.
        fromAddEncounter = getArguments().getBoolean(EXTRA_FROMADD, false);
        progressBar = rootView.findViewById(R.id.dh_pl_toolbar_progress);
        searchView = rootView.findViewById(R.id.dh_pl_all_patient_search_view);
        if (fromAddEncounter) {
            searchView.startSearch();
        } else {
            searchView.stopSearch();
        }
        emptyState = rootView.findViewById(R.id.dh_pl_history_empty_state);
        emptyStateTv = rootView.findViewById(R.id.dh_pl_history_empty_state_tv);

        swipeRefresh = rootView.findViewById(R.id.dh_pl_swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.dh_color_primary_accent,
                R.color.dh_color_primary);

        recycler = rootView.findViewById(R.id.dh_pl_all_patient_recycler);
        // In fromAdd mode the recycler's bottom padding is removed and the other three sides are
        // kept.
        if (fromAddEncounter) {
            recycler.setPadding(recycler.getPaddingLeft(), recycler.getPaddingTop(),
                    recycler.getPaddingRight(), 0);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler.setLayoutManager(layoutManager);
        recyclerAdapter = new DhPatientListAllAdapter(getContext());
        recycler.setAdapter(recyclerAdapter);
        RecyclerItemClickSupport.addTo(recycler).setOnItemClickListener(this);

        // The page number passed in is ignored; paging is left to the presenter's getNextPage.
        endlessRecyclerScrollListener = new DhEndlessRecyclerScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                getPresenter().getNextPage();
            }
        };

        filterGroup = rootView.findViewById(R.id.dh_pl_history_filter);

        // Buttons are added in the order name, finance, MRN, each with the id set in its create
        // method.
        filterGroup.addView(createAlphaToggle());
        filterGroup.addView(createFinanceToggle());
        filterGroup.addView(createMrnToggle());

        // Events for buttons being unchecked are ignored. A checked button sets searchType, the
        // hint and localFilter, then searches; for example, checking the button with id 3 sends
        // "mrn" as the search type.
        filterGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
            @Override
            public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
                if (checkedId == FILTER_NAME_ID && isChecked){
                    searchType = "name";
                    searchView.setHint(getString(R.string.dh_pl_search_by_last_name));
                    localFilter = HistoryFilter.NAME;
                    searchPatients();
                } else if (checkedId == FILTER_FINANCE_ID && isChecked) {
                    searchType = "financial_number";
                    searchView.setHint(getString(R.string.dh_pl_search_by_finance));
                    localFilter = HistoryFilter.FINANCE;
                    searchPatients();
                } else if (checkedId == FILTER_MRN_ID && isChecked) {
                    searchType = "mrn";
                    searchView.setHint(getString(R.string.dh_pl_search_by_mrn));
                    localFilter = HistoryFilter.MRN;
                    searchPatients();
                }
            }
        });

        // The starting hint matches the NAME default of localFilter.
        searchView.setHint(getString(R.string.dh_pl_search_by_last_name));

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to its former activity.
        activityListener = null;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        // The keyboard is closed before leaving the screen in either branch.
        DhUtils.closeKeyboard(searchView.getEditText(), getContext());
        if (fromAddEncounter) {
            // The cast requires every item shown in fromAdd mode to be a DhPatientListPatientItem.
            DhPatient patient = ((DhPatientListPatientItem)recyclerAdapter.getItem(position)).getPatient();
            Intent intent = new Intent();
            intent.putExtra(EXTRA_PATIENT, patient);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            // The item supplies its own launch intent; the result comes back under REQUEST_DETAIL
            // and reloads the list.
            startActivityForResult(
                    recyclerAdapter.getItem(position).getLaunchIntent(this.getContext()), REQUEST_DETAIL);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter_view) {
            // The current filter is handed to the filter screen, and its answer is handled under
            // REQUEST_FILTER.
            startActivityForResult(DhPatientListFilterActivity
                    .getLaunchIntent(getContext(), filter), REQUEST_FILTER);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        searchPatients();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the filter is saved; searchType and localFilter are rebuilt when the toggle is
        // checked again.
        outState.putParcelable(OUTSTATE_FILTER, filter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // RxTextView emits the current text on subscription, so skip(1) stops each onStart from
        // searching on text that is already there. debounce then waits 400 ms of silence, and
        // observeOn moves the result back to the main thread for the UI calls. Typing "smi"
        // quickly and pausing gives one search with query "smi"; surrounding spaces are trimmed.
        subscribe(RxTextView.textChanges(this.searchView.getEditText())
                .skip(1)
                .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        filter.setQuery(charSequence.toString().trim());
                        searchPatients();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Timber.e(throwable, "Error with patients search");
                    }
                }));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposing on stop means no search is started while the fragment is not visible; onStart
        // subscribes again.
        unsubscribe();
    }

    private void subscribe(Disposable disposable) {
        unsubscribe();
        this.searchDisposable = disposable;
    }

    private void unsubscribe() {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        searchDisposable = null;
    }

    @Override
    public void displayError(String error) {
        activityListener.showError(error);
    }

    public void searchPatients() {
        // Resetting the endless-scroll listener makes page tracking start over for the new search.
        endlessRecyclerScrollListener.invalidateScrollListener();
        getPresenter().getPatients(filter, searchType);
    }

    private void toggleFilterIcon(boolean hasFilter) {
        if (filterIcon == null) return;
        if (hasFilter) {
            filterIcon.setIcon(ContextCompat.getDrawable(getContext(),
                    R.drawable.dh_pl_action_filter_filled));
        } else {
            filterIcon.setIcon(ContextCompat.getDrawable(getContext(),
                    R.drawable.dh_pl_action_filter));
        }
    }

    @Override
    public void setPatients(List<IDhPatientListItemInterface> patients, boolean scrollToTop) {
        // If the query passes hasQueryGreaterThanThree and nothing came back, the text is "no
        // results". If the query does not pass it, the text asks the user to begin searching. With
        // results, the text is left alone and the view is hidden anyway.
        if (filter.hasQueryGreaterThanThree() && DhUtils.isEmpty(patients)) {
            emptyStateTv.setText(R.string.dh_pl_history_no_results_found);
        } else if (!filter.hasQueryGreaterThanThree()) {
            emptyStateTv.setText(R.string.dh_pl_history_empty_state_begin_search);
        }
        DhUtils.setViewVisibility(
                emptyState, DhUtils.isEmpty(patients));

        // The endless-scroll listener is removed while the adapter changes and re-added 50 ms
        // later, so scroll events during that window do not reach onLoadMore.
        recycler.removeOnScrollListener(endlessRecyclerScrollListener);
        showProgressBar(false);
        recyclerAdapter.addItems(patients);
        recyclerAdapter.notifyDataSetChanged();
        activityListener.setScroll(recycler);
        recycler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recycler.addOnScrollListener(endlessRecyclerScrollListener);
            }
        }, 50);
        if (scrollToTop) {
            recycler.scrollToPosition(0);
        }
    }

    @Override
    public void showProgress(boolean show) {
        activityListener.showIndicatorSpinner(show);
        // Both progress methods also stop the pull-to-refresh spinner, since a load started by a
        // refresh is reported through them.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void showProgressBar(boolean show) {
        DhUtils.setViewVisibility(progressBar, show);
        if (show) {
            progressBar.progressiveStart();
        } else {
            progressBar.progressiveStop();
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Remembers which toggle is selected; setFilterViewState maps it back to a button id.
     */
    enum HistoryFilter {NAME, FINANCE, MRN}

}
