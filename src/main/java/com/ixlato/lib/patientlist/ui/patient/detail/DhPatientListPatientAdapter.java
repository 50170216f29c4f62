/*
 * Adapter for the patient detail list, where each item supplies its own view type and binds
 * itself. onCreateViewHolder builds the holder for that type through DhPatientListRecyclerUtil.
 * Every bind first sets the fragment as the item's listener, so item actions reach the fragment.
 */
package com.ixlato.lib.patientlist.ui.patient.detail;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.patientlist.ui.recycleritems.DhPatientListRecyclerUtil;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;

public class DhPatientListPatientAdapter extends DhBaseRecyclerAdapter<IDhPatientListItemInterface, RecyclerView.ViewHolder> {

	private DhPatientListPatientFragment mFragment;

	public DhPatientListPatientAdapter(Context context,
									   DhPatientListPatientFragment fragment) {
		super(context);
		mFragment = fragment;
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getViewType();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		IDhPatientListItemInterface item = getItem(position);
		// Set on every bind rather than once, so newly added and rebound items also report to this
		// fragment.
		item.setListener(mFragment);
		item.bindViewViewHolder(holder);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return DhPatientListRecyclerUtil.getViewHolder(getContext(), parent, viewType);
	}

}
