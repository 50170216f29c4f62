/*
 * Shows a searchable list of physicians and returns the tapped one to the host activity. When the
 * activity is created it asks the presenter for the full list, then watches the search box:
 * debounced text either triggers a search or, when empty, reloads the full list. The presenter
 * answers through setPhysicians, which prepends a blank entry and passes the rows to the adapter.
 * A tap closes the keyboard, puts that row's physician into the result intent and finishes the
 * activity. The host must implement DhBaseActivityListener, which receives errors, progress and
 * scroll setup.
 */
package com.ixlato.lib.patientlist.ui.physicianlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.widget.DhSearchView;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPhysicianItem;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DhPatientListPhysicianFragment extends
        MvpFragment<DhPatientListPhysicianContract.View, DhPatientListPhysicianContract.Presenter>
        implements DhPatientListPhysicianContract.View, RecyclerItemClickSupport.OnItemClickListener {

    public static final String TAG = "DhPatientListPhysicianFragment";
    public static final int REQUEST_NEWPHYS = 4925;
    public static final String EXTRA_PHYSICIAN = "extra_physician";
    /**
     * Milliseconds the text must stay unchanged before it is acted on; typing "smi" quickly and
     * then stopping fires one request for "smi" 400 ms later, not three.
     */
    private static final int SEARCH_DELAY = 400;

    private RecyclerView mRecycler;
    private DhPatientListPhysicianAdapter mAdapter;
    private DhSearchView mSearchView;
    private DhBaseActivityListener mListener;
    /**
     * Holds the search-box subscription so it can be disposed when replaced or when the fragment
     * is destroyed.
     */
    private Disposable mSearchDisposable;

    public static DhPatientListPhysicianFragment newInstance() {
        return new DhPatientListPhysicianFragment();
    }

    /**
     * An empty query falls back to the unfiltered request, so clearing the box restores the full
     * list instead of searching for nothing.
     */
    private void searchPhysicians(String search) {
        if (!DhUtils.isEmpty(search)) {
            getPresenter().searchPhysicians(search);
        } else {
            getPresenter().getPhysicians();
        }
    }

    /**
     * Disposes any earlier subscription before storing the new one, so only one text watcher is
     * live at a time.
     */
    private void subscribe(Disposable subscription) {
        unsubscribe();
        mSearchDisposable = subscription;
    }

    private void unsubscribe() {
        if (mSearchDisposable != null && !mSearchDisposable.isDisposed()) {
            mSearchDisposable.dispose();
        }
        mSearchDisposable = null;
    }

    @Override
    public void displayError(String message) {
        mListener.showError(message);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The initial full list is requested here, which is why the text watcher below can drop
        // its first emission instead of issuing a second full-list request.
        getPresenter().getPhysicians();

        final EditText editText = mSearchView.getEditText();

        subscribe(RxTextView.textChanges(editText)
                //Change the delay on the debounce to increase/decrease the poll interval of rx
                .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    private int count = 0;

                    @Override
                    public void accept(CharSequence charSequence) {
                        if (count == 0) {
                            //Need to skip the first event,
                            //always triggers first time through and sets initial string to ""
                            count++;
                            return;
                        }

                        if (count > 0) {
                            // Surrounding whitespace is trimmed, so a query of only spaces reaches
                            // searchPhysicians as an empty string.
                            searchPhysicians(charSequence.toString().trim());
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.e(throwable, "Error with patients search");
                    }
                }));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned activity result, whatever its request or result code, triggers a fresh
        // full-list load.
        getPresenter().getPhysicians();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails early on a host that cannot receive the fragment's callbacks, since every error,
        // progress and scroll call goes through mListener.
        if (!(context instanceof DhBaseActivityListener)) {
            throw new IllegalStateException("Error context is implementing DhBaseActivityListener");
        }

        mListener = (DhBaseActivityListener) context;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dh_pl_physician_list_view, container, false);

        mSearchView = root.findViewById(R.id.dh_pl_physician_list_searchview);
        mSearchView.setHint(getString(R.string.dh_pl_search_physicians));
        mSearchView.startSearch();


        mRecycler = root.findViewById(R.id.dh_pl_physcian_list_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecycler.setLayoutManager(layoutManager);
        mAdapter = new DhPatientListPhysicianAdapter(getContext());
        mRecycler.setAdapter(mAdapter);
        mRecycler.addItemDecoration(new DhDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Item taps are routed to onItemClick with the adapter position of the tapped row.
        RecyclerItemClickSupport itemClick = RecyclerItemClickSupport.addTo(mRecycler);
        itemClick.setOnItemClickListener(this);

        return root;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribe();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so the fragment does not keep a detached activity.
        mListener = null;
    }


    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        //Hide the keyboard before returning the selection
        DhUtils.closeKeyboard(mSearchView.getEditText(), getContext());

        Intent data = new Intent();

        // Tapping the blank first row returns the empty DhPhysician that setPhysicians inserted.
        DhPatientListPhysicianItem item = (DhPatientListPhysicianItem) mAdapter.getItem(position);
        data.putExtra(EXTRA_PHYSICIAN, item.getPhysician());

        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public void setPhysicians(List<IDhPatientListItemInterface> list) {
        //Insert a blank physician at the top, so that no physician can be selected
        list.add(0, new DhPatientListPhysicianItem("", new DhPhysician()));

        // The passed list is changed in place, so it must be mutable; a response of three
        // physicians gives the adapter four rows, the blank one at position 0.
        mAdapter.addItems(list);
        mListener.setScroll(mRecycler);
    }

    @Override
    public void showProgress(boolean show) {
        // General progress maps to the activity's loading overlay, while showProgressBar maps to
        // the toolbar progress.
        mListener.showIndicatorSpinner(show);
    }

    @Override
    public void showProgressBar(boolean show) {
        mListener.showProgressBar(show);
    }

    @Override
    public DhPatientListPhysicianContract.Presenter createPresenter() {
        return DhPatientListPhysicianPresenter.newInstance();
    }

}
