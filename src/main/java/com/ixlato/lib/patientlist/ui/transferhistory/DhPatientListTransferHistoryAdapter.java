/*
 * Backs the transfer history list with items that describe themselves. Each item supplies its own
 * view type and binds its own holder, and the recycler util builds the matching holder for each
 * type, so one adapter can show rows of several kinds.
 */
package com.ixlato.lib.patientlist.ui.transferhistory;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.patientlist.ui.recycleritems.DhPatientListRecyclerUtil;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

public class DhPatientListTransferHistoryAdapter
    extends DhBaseRecyclerAdapter<IDhPatientListItemInterface, RecyclerView.ViewHolder> {
  public DhPatientListTransferHistoryAdapter(final Context context) {
    super(context);
  }

  @Override
  public int getItemViewType(final int position) {
    IDhPatientListItemInterface item = getItem(position);
    return item.getViewType();
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    IDhPatientListItemInterface item = getItem(position);
    // The holder was created for the view type that this same item reported, so the item always
    // binds a holder of its own kind.
    item.bindViewViewHolder(holder);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    return DhPatientListRecyclerUtil.getViewHolder(getContext(), parent, viewType);
  }
}
