/*
 * Shows a patient's details as a vertical list, which the presenter fills after loading the
 * patient by the id from the arguments. Two header rows go in first, and presenter results are
 * appended via setPatientView. An endless-scroll listener asks the presenter for further pages.
 * The host activity must implement ActionListener: it shows errors and progress, and it starts the
 * encounter-history and transfer activities with this fragment as caller. Their results therefore
 * come back to onActivityResult, where a successful result reloads the patient.
 */
package com.ixlato.lib.patientlist.ui.patient.detail;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.DhEndlessRecyclerScrollListener;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhPatient;
import com.ixlato.lib.patientlist.ui.patient.manage.DhPatientManageActivity;
import com.ixlato.lib.patientlist.ui.patient.manage.PatientManageParams;
import com.ixlato.lib.patientlist.ui.patient.manage.PatientManageResults;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListEncounterHistoryItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderItem;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListPatientInfoItem;
import com.ixlato.lib.patientlist.ui.transfer.DhPatientListTransferPatientActivity;
import com.ixlato.lib.patientlist.ui.widget.DhBaseActivityListener;
import com.ixlato.lib.rx2.bus.Rx2Bus;

import java.util.ArrayList;
import java.util.List;

public class DhPatientListPatientFragment extends
        MvpFragment<DhPatientListPatientContract.View, DhPatientListPatientContract.Presenter>
        implements DhPatientListPatientContract.View,
		RecyclerItemClickSupport.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener,
		DhPatientListPatientInfoItem.PatientInfoActionListener {

	/**
	 * Callbacks into the host; the host receives this fragment as caller so that activities it
	 * starts return their results here.
	 */
	public interface ActionListener extends DhBaseActivityListener {

		void onPatientEncounterHistoryClicked(View sharedView, Fragment caller, Intent intent,
											  int requestCode);

		void onPatientTransferClicked(Fragment caller, Intent intent, int requestCode);

	}

	public static final String TAG = "DhPatientListPatientFragment";

	private static final String EXTRA_PATIENT_ID = "extra_patient_id";

	/**
	 * These codes tell results apart, but only the edit result is read; any RESULT_OK triggers a
	 * reload.
	 */
	private static final int REQUEST_ENCOUNTER = 9854;
    private static final int REQUEST_CODE_EDIT = 5217;
	private static final int REQUEST_TRANSFER = 3458;

	/**
	 * The id goes into the arguments bundle, which onCreate reads back, so it survives fragment
	 * recreation.
	 */
	public static DhPatientListPatientFragment newInstance(String patientId) {
		DhPatientListPatientFragment fragment =  new DhPatientListPatientFragment();
		Bundle args = new Bundle();
		args.putString(EXTRA_PATIENT_ID, patientId);
		fragment.setArguments(args);
		return fragment;
	}

	private SwipeRefreshLayout swipeRefresh;
	private RecyclerView recycler;
	private DhPatientListPatientAdapter adapter;
	private String patientId;
	private ActionListener listener;
	/**
	 * Set only by setPatient, so it stays null until the presenter delivers a patient; until then
	 * the transfer menu item does nothing.
	 */
	private DhPatient patient;
	private DhEndlessRecyclerScrollListener endlessScrollListener;
	
	@Override
	public DhPatientListPatientContract.Presenter createPresenter() {
		return DhPatientListPatientPresenter.Companion.newInstance(getContext());
	}
	
	@Override
	public void displayError(String message) {
		// Forwards to the host's showError, which DhPatientListPatientTabbedActivity shows as a
		// snackbar.
		listener.showError(message);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter already exists here because onCreateView runs before onActivityCreated. The
		// headers are added before the load starts, with the encounters header showing a zero
		// total until data arrives.
		List<IDhPatientListItemInterface> items = new ArrayList<>();
		items.add(new DhPatientListHeaderItem(
				getString(R.string.dh_pl_patient_info_title),
				DhPatientListHeaderItem.HeaderColor.BLACK, false));
		items.add(new DhPatientListHeaderItem(getString(
				R.string.dh_pl_encounters_header_colon),
                getString(R.string.dh_pl_encounters_0_total),
				DhPatientListHeaderItem.HeaderColor.BLACK, false));

        adapter.addItems(items);
		getPresenter().getPatient(patientId);
	}

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Any successful result refreshes, whatever the request code; for example, a completed
        // transfer (3458) reloads the patient.
        if (resultCode == Activity.RESULT_OK) {
            onRefresh();
            if (requestCode == REQUEST_CODE_EDIT) {
                // For an edit that returns OK, data is expected to be non-null. The updated values
                // are rebroadcast on Rx2Bus as an event for other subscribers.
                PatientManageResults p = data.getParcelableExtra("extra_updated_patient_results");
                if (p != null) {
                    Rx2Bus.getInstance().post(p.toEvent());
                }
            }
        }
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching to a host without ActionListener fails at once, instead of at the first
		// callback.
		if (!(context instanceof ActionListener)) {
			throw new IllegalStateException("Error context is implementing ActionListener");
		}
		listener = (ActionListener) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called and the transfer item appears.
		this.setHasOptionsMenu(true);
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments, patientId stays null and is handed to the presenter as it is.
			patientId = args.getString(EXTRA_PATIENT_ID);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.dh_pl_menu_transfer, menu);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dh_pl_patient_detail_view,
				container, false);

		swipeRefresh = view.findViewById(R.id.dh_pl_swipe_refresh);
		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeResources(R.color.dh_color_primary_accent, R.color.dh_color_primary);
		
		recycler = view.findViewById(R.id.dh_pl_patient_detail_recycler);
		LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
		recycler.setLayoutManager(llm);
		adapter = new DhPatientListPatientAdapter(getContext(), this);
		recycler.setAdapter(adapter);
		// 1: vertical list dividers
		recycler.addItemDecoration(new DhDividerItemDecoration(getContext(), 1));
		// Row taps are routed to onItemClick.
		RecyclerItemClickSupport.addTo(recycler).setOnItemClickListener(this);

		// Created here but attached only in setPatientView, so no further page is requested before
		// the first load completes.
		endlessScrollListener = new DhEndlessRecyclerScrollListener(llm) {
			@Override
			public void onLoadMore(int page) {
				getPresenter().getNextPage();
			}
		};

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		listener = null;
	}
	
	@Override
	public void onEditPatientClicked(View sharedView, List<String> mappingFields) {
		ActivityUtils.startActivityForResultFragment(
                this, sharedView,
                DhPatientManageActivity.getLaunchIntentEdit(getContext(),
                        new PatientManageParams.Edit(patientId, mappingFields)),
                REQUEST_CODE_EDIT);
	}
	
	@Override
	public void onItemClick(RecyclerView parent, View view, int position, long id) {
		IDhPatientListItemInterface item = adapter.getItem(position);
		// Only encounter history rows react to taps, and headers and other rows are ignored. The
		// row builds its own launch intent.
		if (item instanceof DhPatientListEncounterHistoryItem) {
			listener.onPatientEncounterHistoryClicked(view, this, item.getLaunchIntent(getContext()), REQUEST_ENCOUNTER);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The transfer item does nothing until setPatient has stored a patient; before that the
		// event falls through to super.
		if (item.getItemId() == R.id.menu_transfer_view && patient != null) {
			listener.onPatientTransferClicked(this, DhPatientListTransferPatientActivity.getLaunchIntent(getContext(), patient), REQUEST_TRANSFER);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onRefresh() {
		// Resets the endless listener before reloading the patient by id.
		endlessScrollListener.invalidateScrollListener();
		getPresenter().getPatient(patientId);
	}
	
	@Override
	public void setPatient(DhPatient patient) {
		this.patient = patient;
	}
	
	@Override
	public void setPatientView(List<? extends IDhPatientListItemInterface> items) {
		// The scroll listener is removed while items are appended and re-added 50 ms later. This
		// keeps the insertion of rows from counting as a scroll to the end, which would call
		// onLoadMore.
		recycler.removeOnScrollListener(endlessScrollListener);
		adapter.addItems(new ArrayList<>(items));
		// Lets the host react to the filled recycler; the tabbed activity ignores this call.
		listener.setScroll(recycler);
		recycler.postDelayed(new Runnable() {
			@Override
			public void run() {
				recycler.addOnScrollListener(endlessScrollListener);
			}
		}, 50);

	}
	
	@Override
	public void showProgress(boolean show) {
		listener.showProgressBar(show);
		// The swipe spinner is always stopped, whatever show is, and progress appears only through
		// the host's indicator.
		swipeRefresh.setRefreshing(false);
	}
	
	@Override
	public void showProgressBar(boolean show) {
		// Behaves the same as showProgress.
		listener.showProgressBar(show);
		swipeRefresh.setRefreshing(false);
	}

}
