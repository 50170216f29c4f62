/*
 * Shows the current physician's transfer history. When its activity is created it asks the
 * presenter to load the data, and setTransfers wraps each transfer in a list item and hands the
 * items to the adapter. Tapping a row starts that item's launch intent for a result. An OK result
 * marks the host activity OK and finishes it. The host must implement DhBaseActivityListener,
 * because errors and the progress bar are routed through it.
 */
package com.ixlato.lib.patientlist.ui.transferhistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhPhysician;
import com.ixlato.lib.patientlist.model.DhTransfer;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListTransferItem;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListTransferHistoryFragment
    extends MvpFragment<DhPatientListTransferHistoryContract.View, DhPatientListTransferHistoryContract.Presenter>
    implements DhPatientListTransferHistoryContract.View, RecyclerItemClickSupport.OnItemClickListener {
  public static final String TAG = "DhPatientTransferHistoryFragment";

  public static DhPatientListTransferHistoryFragment newInstance() {
    return new DhPatientListTransferHistoryFragment();
  }

  private DhBaseActivityListener mListener;
  private DhPatientListTransferHistoryAdapter mAdapter;

  /**
   * This is the request code used when a row's detail screen is opened. onActivityResult does not
   * check it, so an OK result from any request closes the host.
   */
  public static final int REQUEST_DETAIL = 5821;

  public DhPatientListTransferHistoryFragment() {
  }

  @Override
  public DhPatientListTransferHistoryContract.Presenter createPresenter() {
    return DhPatientListTransferHistoryPresenter.newInstance();
  }

  @Override
  public void displayError(final String message) {
    mListener.showError(message);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Loading starts here, after onCreateView has created mAdapter, so setTransfers always has an
    // adapter to fill.
    getPresenter().getTransferHistoryModel();
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only RESULT_OK acts. It passes OK up to the host activity and finishes it, and the data
    // Intent is ignored. Any other result leaves the list open.
    if(resultCode == Activity.RESULT_OK) {
      getActivity().setResult(Activity.RESULT_OK);
      getActivity().finish();
    }
  }

  @Override
  public void onAttach(final Context context) {
    super.onAttach(context);
    // Attaching to a host that does not implement the listener fails at once with
    // IllegalStateException, instead of failing later on the first error or progress call.
    if (context instanceof DhBaseActivityListener) {
      mListener = (DhBaseActivityListener) context;
    } else {
      throw new IllegalStateException("Error context is implementing DhBaseActivityListener");
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dh_pl_transfer_history_view, container, false);
    RecyclerView recyclerView = view.findViewById(R.id.dh_pl_transfer_history_recycler);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
    mAdapter = new DhPatientListTransferHistoryAdapter(getContext());
    recyclerView.setAdapter(mAdapter);
    recyclerView.addItemDecoration(new DhDividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));

    // Row taps are delivered to onItemClick.
    RecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener(this);
    return view;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  @Override
  public void onItemClick(final RecyclerView parent, final View view, final int position, final long id) {
    // The position indexes the adapter directly, and the item itself builds the Intent to launch.
    // The tapped view is passed along to ActivityUtils together with the request code.
    IDhPatientListItemInterface item = mAdapter.getItem(position);
    ActivityUtils.startActivityForResult(getActivity(), view, item.getLaunchIntent(getContext()), REQUEST_DETAIL);
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void setTransfers(final List<DhTransfer> transfers, final DhPhysician physician) {
    List<IDhPatientListItemInterface> items = new ArrayList<>();

    // Each DhTransfer is changed in place: it receives the physician's id through setCurrentId, so
    // physician must not be null. An empty list adds no items.
    int count = transfers.size();
    for (int index = 0; index < count; ++index) {
      DhTransfer current = transfers.get(index);
      current.setCurrentId(physician.getId());
      items.add(new DhPatientListTransferItem(getContext(), current));
    }

    // The whole batch goes to the adapter in one call, after every transfer has been wrapped.
    mAdapter.addItems(items);
  }

  /**
   * showProgress is not declared in this contract's View, so it comes from a parent type. It and
   * showProgressBar both forward to the same listener method.
   */
  @Override
  public void showProgress(final boolean visibility) {
    mListener.showProgressBar(visibility);
  }

  @Override
  public void showProgressBar(final boolean visibility) {
    mListener.showProgressBar(visibility);
  }
}
