/*
 * Shows departments in a vertical list and returns the tapped one as the activity result. The host
 * must implement DhBaseActivityListener, checked in onAttach, and errors, progress and scroll
 * updates go to it. The presenter is asked for departments in onActivityCreated, after
 * onCreateView has built the recycler and adapter that setDepartments fills. A click puts the
 * department under EXTRA_DEPARTMENTS, sets RESULT_OK and finishes the activity.
 */
package com.ixlato.lib.patientlist.ui.department;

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
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListDepartmentItem;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;

import java.util.List;

public class DhPatientListDepartmentFragment extends MvpFragment<DhPatientListDepartmentContract.View, DhPatientListDepartmentContract.Presenter> implements DhPatientListDepartmentContract.View, RecyclerItemClickSupport.OnItemClickListener {
  public static final String TAG = "DhPatientListDepartmentFragment";
  /**
   * Result extra key under which the chosen DhDepartment is returned.
   */
  public static final String EXTRA_DEPARTMENTS = "extra_department";

  private DhPatientListDepartmentAdapter departmentsAdapter;
  private DhBaseActivityListener listener;
  private RecyclerView recycler;

  public static DhPatientListDepartmentFragment newInstance() {
    return new DhPatientListDepartmentFragment();
  }

  @Override
  public void displayError(String errorMessage) {
    listener.showError(errorMessage);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView, so the adapter and recycler exist when the presenter calls back.
    getPresenter().getDepartments();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Fails fast when the host cannot receive the callbacks.
    if (context instanceof DhBaseActivityListener) {
      listener = (DhBaseActivityListener) context;
    } else {
      throw new IllegalStateException("Error context is not implementing DhBaseActivityListener");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View contentView = inflater.inflate(R.layout.dh_pl_select_list_view, container, false);

    recycler = contentView.findViewById(R.id.dh_pl_list_select_recycler);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    recycler.setLayoutManager(linearLayoutManager);
    departmentsAdapter = new DhPatientListDepartmentAdapter(getContext());
    recycler.setAdapter(departmentsAdapter);
    recycler.addItemDecoration(new DhDividerItemDecoration(getContext(), 1));
    // Routes row taps to onItemClick below.
    RecyclerItemClickSupport.addTo(recycler).setOnItemClickListener(this);
    return contentView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Drops the reference to the activity once the fragment is detached.
    listener = null;
  }

  @Override
  public void onItemClick(RecyclerView parent, View itemView, int position, long id) {
    Intent intent = new Intent();
    // Position 0 is the leading entry the interactor adds, so tapping the first row returns an
    // empty DhDepartment.
    intent.putExtra(EXTRA_DEPARTMENTS, ((DhPatientListDepartmentItem) departmentsAdapter.getItem(position)).getDepartment());
    getActivity().setResult(Activity.RESULT_OK, intent);
    getActivity().finish();
  }

  @Override
  public void setDepartments(List<IDhPatientListItemInterface> items) {
    // Hands the items to the adapter, then lets the host adjust scrolling to the filled recycler.
    departmentsAdapter.addItems(items);
    listener.setScroll(recycler);
  }

  @Override
  public void showProgress(boolean show) {
    listener.showProgressBar(show);
  }

  @Override
  public DhPatientListDepartmentContract.Presenter createPresenter() {
    return DhPatientListDepartmentPresenter.newInstance();
  }
}
