/*
 * Recycler adapter for the department list: each item supplies its own view type,
 * DhPatientListRecyclerUtil builds the holder for that type, and the item binds itself to the
 * holder.
 */
package com.ixlato.lib.patientlist.ui.department;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.patientlist.ui.recycleritems.DhPatientListRecyclerUtil;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListDepartmentItem;

public class DhPatientListDepartmentAdapter extends DhBaseRecyclerAdapter<IDhPatientListItemInterface, RecyclerView.ViewHolder> {

  public DhPatientListDepartmentAdapter(Context context) {
    super(context);
  }

  @Override
  public int getItemViewType(int position) {
    // The item's view type is what onCreateViewHolder receives to choose a holder.
    return getItem(position).getViewType();
  }

  /**
   * Every item is cast to DhPatientListDepartmentItem, so an item of any other type causes a
   * ClassCastException here.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((DhPatientListDepartmentItem) getItem(position)).bindViewViewHolder(holder);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return DhPatientListRecyclerUtil.getViewHolder(getContext(), parent, viewType);
  }

}
