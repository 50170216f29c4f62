/*
 * Displays one transfer as a list and offers an undo button. onCreate reads the transfer from the
 * arguments, onCreateView sets up the recycler with a history adapter, and onActivityCreated asks
 * the presenter for the item list. Results come back through the View methods, which fill the
 * adapter and forward errors, spinners and scroll to the host activity through
 * DhBaseActivityListener. Undo sends the transfer id to the presenter, and on success the activity
 * finishes with RESULT_OK so the screen that launched it can react.
 */
package com.ixlato.lib.patientlist.ui.transferdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhTransfer;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.transferhistory.DhPatientListTransferHistoryAdapter;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;

import java.util.List;

public class DhPatientListTransferDetailFragment
        extends MvpFragment<DhPatientListTransferDetailContract.View, DhPatientListTransferDetailContract.Presenter>
        implements DhPatientListTransferDetailContract.View,
        View.OnClickListener {
    public static final String TAG = "DhPatientListTransferDetailFragment";
    /**
     * Argument key shared with the activity's launch intent extra, so the same parcelable is read
     * under one name in both places.
     */
    public static final String EXTRA_TRANSFER = "extra_transfer";
    private DhTransfer mTransfer;
    private DhBaseActivityListener mListener;
    private DhPatientListTransferHistoryAdapter mAdapter;
    private RecyclerView mRecycler;
    private Button mUndoButton;

    /**
     * The transfer goes into the fragment arguments, which are restored on recreation, unlike
     * constructor parameters.
     */
    public static DhPatientListTransferDetailFragment newInstance(final DhTransfer transfer) {
        final DhPatientListTransferDetailFragment frag = new DhPatientListTransferDetailFragment();
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_TRANSFER,
                transfer);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void displayError(String in_error) {
        mListener.showError(in_error);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request is made here, after onCreateView has created mAdapter and mRecycler, because
        // setTransferView writes into both.
        getPresenter().getTransferDetailView(mTransfer);
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent intent) {
        super.onActivityResult(requestCode,
                resultCode,
                intent);
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must implement DhBaseActivityListener; any other host fails at attach with an
        // IllegalStateException.
        if (context instanceof DhBaseActivityListener) {
            mListener = (DhBaseActivityListener) context;
        } else {
            throw new IllegalStateException("Error context is implementing DhBaseActivityListener");
        }
    }

    @Override
    public void onClick(final android.view.View v) {
        // This fragment is the click listener, so the view id is compared to react only to the
        // undo button.
        if (v.getId() == mUndoButton.getId()) {
            // mTransfer comes from onCreate; a fragment created without arguments holds a blank
            // DhTransfer, whose id is sent as it is.
            getPresenter().revertTransfer(mTransfer.getId());
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (null != args) {
            // getParcelable returns null when the key is missing, so arguments without a transfer
            // leave mTransfer null.
            mTransfer = args.getParcelable(EXTRA_TRANSFER);
        } else {
            mTransfer = new DhTransfer();
        }
    }

    @Override
    public android.view.View onCreateView(final LayoutInflater inflater,
                                          final ViewGroup container,
                                          final Bundle savedInstanceState) {
        final android.view.View view = inflater.inflate(R.layout.dh_pl_transfer_detail_view,
                container,
                false);
        mRecycler = view.findViewById(R.id.dh_pl_transfer_detail_recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL,
                false);
        mRecycler.setLayoutManager(layoutManager);
        mAdapter = new DhPatientListTransferHistoryAdapter(getContext());
        mRecycler.setAdapter(mAdapter);
        // The divider decoration draws lines between the vertical rows.
        mRecycler.addItemDecoration(new DhDividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));

        mUndoButton = view.findViewById(R.id.dh_pl_transfer_undo_button);
        mUndoButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    @Override
    public void revertedTransfer() {
        // RESULT_OK tells the caller the transfer was reverted; the worklist activity finishes in
        // turn when it gets this result from the detail request.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void setTransferView(final List<IDhPatientListItemInterface> items) {
        // Items reach the adapter before setScroll, so the host checks scrolling against a filled
        // list.
        mAdapter.addItems(items);
        mListener.setScroll(mRecycler);
    }

    @Override
    public void showProgress(final boolean show) {
        // showProgress drives the host's loading overlay, while showProgressBar drives the toolbar
        // progress.
        mListener.showIndicatorSpinner(show);
    }

    @Override
    public void showProgressBar(final boolean show) {
        mListener.showProgressBar(show);
    }

    @Override
    public DhPatientListTransferDetailContract.Presenter createPresenter() {
        return DhPatientListTransferDetailPresenter.newInstance(getContext());
    }

}
