/*
 * Shows a group's members in a list. The user can add members through a search screen, remove them
 * by swiping a row left, and save the group from a menu action. onCreate reads the group and the
 * edit flag from the arguments set by newInstance, onCreateView builds the list, and
 * onActivityCreated then fills it. The host must implement GroupDetailActivityListener, which
 * onAttach enforces. After a successful save, the presenter calls onApiFinished, which returns the
 * group as the activity result and finishes the activity.
 */
package com.ixlato.lib.messaging.ui.groupdetail;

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
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.analytics.MessagingGroupClickAddUsers;
import com.ixlato.lib.messaging.analytics.MessagingGroupClickDeleteUser;
import com.ixlato.lib.messaging.analytics.MessagingGroupClickSave;
import com.ixlato.lib.messaging.analytics.MessagingGroupViewed;
import com.ixlato.lib.messaging.model.DhGroup;
import com.ixlato.lib.messaging.model.DhSender;
import com.ixlato.lib.messaging.model.IDhGroup;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.messaging.ui.MessageActivityListener;
import com.ixlato.lib.messaging.ui.addrecipient.users.DhMessageUserSearchAdapter;
import com.ixlato.lib.messaging.ui.widget.groupdelete.GroupDeleteDialog;
import com.ixlato.lib.messaging.ui.widget.groupdelete.GroupDeleteDialogListener;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DhMessageGroupDetailFragment extends MvpFragment<DhMessageGroupDetailContract.View, DhMessageGroupDetailContract.Presenter> implements View.OnClickListener, GroupDeleteDialogListener, DhSender.ItemCheckListener, DhMessageGroupDetailContract.View {
    /**
     * The activity looks up this tag to avoid adding the fragment twice.
     */
    public static final String TAG = "DhMessageGroupDetailFragment";
    public static final String EXTRA_GROUP = "extra_group";
    public static final String EXTRA_EDIT = "extra_edit";
    /**
     * Extra key under which the search screen returns users; it is also passed to it as the tag.
     */
    public static final String USER_KEY = "group_detail";
    /**
     * Request code for the user search; onActivityResult handles only this code.
     */
    public static final int ADD_USER = 3004;

    private GroupDetailActivityListener mListener;
    private FloatingActionButton mAddGroup;
    private RecyclerView mRecyclerView;
    private DhGroup mGroup;
    /**
     * True when there is no group or the group's id is empty; it decides whether saving creates or
     * updates.
     */
    private boolean isNew;
    /**
     * Controls the save menu and whether the add button is visible.
     */
    private boolean mAllowEdit;
    private DhMessageUserSearchAdapter mAdapter;
    private FrameLayout mLoading;
    private View mEmptyState;
    private LinearLayoutManager mLayoutManager;

    public DhMessageGroupDetailFragment() {
    }

    /**
     * The group goes into the arguments as a Parcelable and may be null; onCreate reads both
     * values back.
     */
    public static DhMessageGroupDetailFragment newInstance(IDhGroup group, boolean allowEdit) {
        DhMessageGroupDetailFragment fragment = new DhMessageGroupDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_GROUP, group);
        args.putBoolean(EXTRA_EDIT, allowEdit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * An empty or missing user list shows the empty state instead of the list. Otherwise the
     * adapter gets a copy of the group's list, so adapter changes don't touch the group's own
     * list.
     */
    private void setUsers(DhGroup group) {
        List<DhSender> users = group.getUsers();
        if (DhUtils.isEmpty(users)) {
            DhUtils.setViewVisibility(mEmptyState, true);
        } else {
            DhUtils.setViewVisibility(mEmptyState, false);
            mAdapter.addItems(new ArrayList<>(users));
        }
    }

    /**
     * Runs after onCreateView, so mAdapter and mEmptyState already exist here. A null group gets
     * no subtitle and only the empty state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mGroup != null) {
            mListener.setSubTitle(mGroup.getName());
            setUsers(mGroup);
        } else {
            DhUtils.setViewVisibility(mEmptyState, true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes and cancelled results are ignored. On success, the list returned
        // under USER_KEY replaces the group's members and the list is refilled.
        if (resultCode == Activity.RESULT_OK && requestCode == ADD_USER) {
            ArrayList<DhSender> users = data.getParcelableArrayListExtra(USER_KEY);
            mGroup.setUsers(users);
            setUsers(mGroup);
        }
    }

    @Override
    public void onApiFinished() {
        // The presenter calls this after a successful save; the caller receives the current mGroup
        // under EXTRA_GROUP with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_GROUP, mGroup);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that doesn't implement the listener fails right away with
        // IllegalStateException, so later mListener calls can assume it is set until onDetach.
        if (context instanceof GroupDetailActivityListener) {
            mListener = (GroupDetailActivityListener) context;
        } else {
            throw new IllegalStateException("Error context: " + context + " is not a ActivityListener");
        }
    }

    @Override
    public void onCancelDeletePressed(int position) {
        // A row swiped away stays off-screen until the adapter redraws it, so cancelling notifies
        // that position to bring the row back.
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mAddGroup.getId()) {
            DhTrackerSingleton.INSTANCE.sendEvent(new MessagingGroupClickAddUsers(mGroup == null ? null : mGroup.getId()));
            // The current members are passed as a copy, along with the button as anchor and
            // USER_KEY as tag.
            mListener.onAddUser(this, mAddGroup, new ArrayList<>(mGroup.getUsers()), USER_KEY);
        }
    }

    @Override
    public void onConfirmDeletePressed(int position) {
        // The row and the same index in the group's users are both removed, which relies on the
        // adapter holding the group's list in the same order, as setUsers filled it. With 3
        // members, deleting position 1 leaves 2 and keeps the empty state hidden; deleting the
        // last member shows it.
        mAdapter.removeItem(position, true);
        mGroup.getUsers().remove(position);
        DhUtils.setViewVisibility(mEmptyState, mAdapter.getItemCount() == 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        // Without arguments, mGroup stays null and editing stays off.
        if (args != null) {
            mGroup = args.getParcelable(EXTRA_GROUP);
            mAllowEdit = args.getBoolean(EXTRA_EDIT);
        }

        // The save menu exists only in edit mode, so a read-only view can't save.
        if (mAllowEdit) {
            setHasOptionsMenu(true);
        }

        // For example, a group whose id is empty counts as new and is saved through saveNewGroup.
        isNew = mGroup == null || DhUtils.isEmpty(mGroup.getId());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dh_mes_group_detail, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dh_mes_group_detail_view, container, false);

        // The add button is hidden when editing isn't allowed.
        DhUtils.setViewVisibility(view.findViewById(R.id.mes_group_detail_add_user), mAllowEdit);
        mEmptyState = view.findViewById(R.id.dh_mes_group_detail_empty_state);
        mLoading = view.findViewById(R.id.mes_group_detail_loading);
        mAddGroup = view.findViewById(R.id.mes_group_detail_add_user);
        mRecyclerView = view.findViewById(R.id.mes_group_detail_recycler);

        mAddGroup.setOnClickListener(this);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // This fragment is registered as the item check listener; onSenderItemChecked does nothing
        // with the checks.
        mAdapter = new DhMessageUserSearchAdapter(getActivity(), this, false, new HashSet<>());
        mRecyclerView.setAdapter(mAdapter);

        // Swiping a row to the left asks whether to remove that user from the group
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, (ItemTouchHelper.LEFT)) {
            // Drag flags of 0 and a false onMove mean rows can't be reordered; only the left swipe
            // acts.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                if (direction == ItemTouchHelper.LEFT) {
                    // The swiped row's current adapter position goes to the dialog, which hands it
                    // back to onConfirmDeletePressed or onCancelDeletePressed.
                    deleteDialog(viewHolder.getAdapterPosition());
                }

            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * The dialog title is filled with the full name of the user at this position, taken from the
     * adapter.
     */
    public void deleteDialog(int position) {
        DhTrackerSingleton.INSTANCE.sendEvent(new MessagingGroupClickDeleteUser(mGroup == null ? null : mGroup.getId()));
        GroupDeleteDialog.newInstance(String.format(getString(R.string.dh_mes_delete_dialog_title), mAdapter.getItem(position).getFullName()), position, this)
                .show(getFragmentManager(), "groupdeletedialog");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A new group with null or zero users is not sent, and the activity shows an error
        // instead. An existing group is saved whatever its member count.
        if (item.getItemId() == R.id.dh_mes_save_group) {
            DhTrackerSingleton.INSTANCE.sendEvent(new MessagingGroupClickSave(mGroup == null ? null : mGroup.getId()));
            if (isNew) {
                if (mGroup.getUsers() == null || mGroup.getUsers().size() <= 0) {
                    mListener.displayError(getResources().getString(R.string.dh_mes_group_add_error_no_user));
                } else {
                    getPresenter().saveNewGroup(mGroup);
                }
            } else {
                getPresenter().saveGroup(mGroup);
            }
            // Returning true marks the save item as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSenderItemChecked(IDhSender sender) {

    }

    @Override
    public void showProgress(boolean show) {
        // The presenter calls this around each save to show or hide the loading overlay.
        DhUtils.setViewVisibility(mLoading, show);
    }

    @Override
    public void displayError(String error) {
        // Errors shown through the view appear as a short Toast.
        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public DhMessageGroupDetailContract.Presenter createPresenter() {
        // Each fragment builds its presenter from DhMessageGroupDetailPresenter.newInstance.
        return DhMessageGroupDetailPresenter.newInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen tracking starts here and stops in onStop, so each visible period is tracked once;
        // the event records whether the group is new.
        DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(), new MessagingGroupViewed(isNew));
    }

    @Override
    public void onStop() {
        super.onStop();
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    }

    public interface GroupDetailActivityListener extends MessageActivityListener {
        void onAddUser(Fragment fragment, View anchor, List<IDhSender> items, String tag);

        void setSubTitle(String subtitle);

    }
}
