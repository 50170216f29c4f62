/*
 * Shows one group's rows and a message button, acting as the MVP View for OnCallGroupContract. The
 * group id and name come from the arguments. onActivityCreated asks the presenter to load the
 * group, and setGroup then fills the adapter, subtitle, empty state and button. Row and button
 * clicks are forwarded to the host, which must implement ActionListener or attaching throws. The
 * button asks the presenter for users, and setUsersToMessage forwards them with a subject built
 * from mName.
 */
package com.ixlato.lib.oncall2.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.oncall2.R;
import com.ixlato.lib.oncall2.models.OnCallGroup;
import com.ixlato.lib.oncall2.models.OnCallItem;
import com.ixlato.lib.oncall2.models.OnCallUpload;
import com.ixlato.lib.oncall2.models.OnCallUser;
import com.ixlato.lib.oncall2.ui.group.items.OnCallItemDescription;
import com.ixlato.lib.oncall2.ui.group.items.OnCallItemUpload;

import java.util.List;

import timber.log.Timber;

public class OnCallGroupFragment extends MvpFragment<OnCallGroupContract.View,
        OnCallGroupContract.Presenter> implements OnCallGroupContract.View,
        View.OnClickListener, RecyclerItemClickSupport.OnItemClickListener {

    /**
     * Interface to communicate with parent activity for user actions.
     */
    public interface ActionListener {

        void displayError(String error);

        void onClickDirectoryUser(View view, OnCallUser user);

        void onClickGroup(View view, OnCallGroup group);

        void onClickMessageAllUsers(View view, List<OnCallUser> users, String subject);

        void onClickMessageUser(View view, OnCallUser user, String subject);

        void onClickUpload(View view, OnCallUpload upload);

        void setSubtitle(String subtitle);

        void showProgressIndicator(boolean show);
    }

    // Fragment tag.
    public static final String TAG = "OnCallGroupFragment";
    // Keys used for this fragment for arguments.
    private static final String EXTRA_GROUP_ID = "extra_group_id";
    private static final String EXTRA_GROUP_NAME = "extra_group_name";
    /**
     * Set in onAttach from the host context; it is null before attach, so every callback assumes
     * the fragment is attached.
     */
    private ActionListener mActionListener;
    // Adapter.
    private OnCallGroupAdapter mAdapter;
    // Components.
    private Button mBtnMessage;
    /**
     * Shown by setGroup only when isGroupEmpty reports no real content.
     */
    private View mEmptyState;
    // Data.
    private String mId;
    /**
     * Starts as the argument name and is replaced by the loaded group's name in setGroup; message
     * subjects use its current value.
     */
    private String mName;

    /**
     * Is the group empty? A description header with its description doesn't count as content.
     *
     * @param items List of on call items.
     * @return True if the list has no data or only includes the description.
     */
    private boolean isGroupEmpty(List<OnCallItem> items) {
        // && binds tighter than ||, so exactly two items with a description at index 1 count as
        // empty. A header and description alone are empty, but adding an upload makes three items
        // and the group is not empty.
        return items == null || items.isEmpty() || items.size() == 2 && items.get(1) instanceof OnCallItemDescription;
    }

    /**
     * Create new instance of this fragment.
     *
     * @param id   Group id.
     * @param name Group name.
     * @return Instance of this fragment ready to display user data.
     */
    public static OnCallGroupFragment newInstance(String id, String name) {
        // Id and name travel in the arguments bundle, which the framework restores on recreation,
        // unlike constructor parameters.
        OnCallGroupFragment fragment = new OnCallGroupFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_GROUP_ID, id);
        args.putString(EXTRA_GROUP_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void displayError(String error) {
        // The error is only passed on; the activity decides how to show it.
        mActionListener.displayError(error);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading runs every time the host activity is created, including after recreation.
        getPresenter().getGroup();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActionListener) {
            mActionListener = (ActionListener) context;
        } else {
            // Attaching to a host that does not implement ActionListener fails immediately, so
            // later callbacks never meet a missing listener of the wrong type.
            throw new IllegalArgumentException("Error " + context + "is not a OnCallGroupFragment.ActionListener");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the message button is registered with this listener, so any other view id is
        // ignored.
        if (id == R.id.dh_on_call_group_btn_message) {
            getPresenter().getUsersToMessage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mId = args.getString(EXTRA_GROUP_ID);
            mName = args.getString(EXTRA_GROUP_NAME);
        }
        // The arguments are read before the superclass's onCreate runs, so mId and mName are
        // already set during it.
        super.onCreate(savedInstanceState);
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater,
                                          ViewGroup container,
                                          Bundle savedInstanceState) {
        android.view.View view = inflater.inflate(R.layout.dh_on_call_group_fragment, container, false);
        // Recycler View.
        RecyclerView recycler = view.findViewById(R.id.dh_on_call_group_recycler);
        Context context = getContext();
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.addItemDecoration(new DhDividerItemDecoration(context,
                DividerItemDecoration.VERTICAL));
        mAdapter = new OnCallGroupAdapter(context);
        recycler.setAdapter(mAdapter);
        // Row clicks arrive in onItemClick with the adapter position, which is used to look up the
        // row's item.
        RecyclerItemClickSupport.addTo(recycler).setOnItemClickListener(this);
        // Button
        mBtnMessage = view.findViewById(R.id.dh_on_call_group_btn_message);
        // The button stays hidden in the layout until setGroup makes it visible.
        mBtnMessage.setOnClickListener(this);
        mEmptyState = view.findViewById(R.id.dh_on_call_group_empty_state);
        return view;
    }

    @Override
    public void onItemClick(RecyclerView parent, android.view.View view, int position, long id) {
        // For users, a directory id wins over a user id. With neither, the error goes to Timber.e and
        // nothing opens. Other row types, such as headers and descriptions, ignore clicks.
        OnCallItem item = mAdapter.getItem(position);
        if (item instanceof OnCallGroup) {
            mActionListener.onClickGroup(view, (OnCallGroup) item);
        } else if (item instanceof OnCallUser) {
            OnCallUser user = (OnCallUser) item;
            if (!DhUtils.isEmpty(user.getDirectoryUserId())) {
                mActionListener.onClickDirectoryUser(view, user);
            } else if (!DhUtils.isEmpty(user.getUserId())) {
                mActionListener.onClickMessageUser(view, user,
                        OnCallGroupContract.getFormattedMessageSubject(mName, System.currentTimeMillis()));
            } else {
                Timber.e(new IllegalArgumentException("Error handling user click there was not a user_id or a directory_user_id"), "Error handling on call user click");
            }
        } else if (item instanceof OnCallItemUpload) {
            OnCallItemUpload upload = (OnCallItemUpload) item;
            // The row wraps the upload model, and the activity receives the unwrapped
            // OnCallUpload.
            mActionListener.onClickUpload(view, upload.getUpload());
        }
    }

    @Override
    public void setGroup(List<OnCallItem> items, String name, boolean usersAvailable) {
        mAdapter.addItems(items);
        this.mName = name;
        // The activity's subtitle switches from the launch name to the name returned by the
        // server.
        mActionListener.setSubtitle(name);
        // Manage empty box.
        boolean emptyGroup = isGroupEmpty(items);
        // The empty state is set on every setGroup call, so it follows the latest item list.
        DhUtils.setViewVisibility(mEmptyState, emptyGroup);
        // Handle button.
        int text = usersAvailable ? R.string.dh_on_call_group_btn_message_users :
                R.string.dh_on_call_group_btn_message_admin;
        // With users available the button offers to message users; otherwise it offers the admin
        // text, matching the admin rows the interactor adds in that case.
        mBtnMessage.setText(text);
        DhUtils.setViewVisibility(mBtnMessage, true);
    }

    @Override
    public void setUsersToMessage(List<OnCallUser> users) {
        // The button is passed as the clicked view, which ActivityUtils receives when starting the
        // messaging intent.
        mActionListener.onClickMessageAllUsers(mBtnMessage, users,
                OnCallGroupContract.getFormattedMessageSubject(mName, System.currentTimeMillis()));
    }

    @Override
    public void showProgress(boolean show) {
        // The button is disabled while a request is in flight, so repeated taps cannot start
        // overlapping user requests.
        mBtnMessage.setEnabled(!show);
        mActionListener.showProgressIndicator(show);
    }

    @Override
    public OnCallGroupContract.Presenter createPresenter() {
        // Built from mId, which onCreate fills from the arguments.
        return OnCallGroupPresenter.newInstance(mId);
    }
}
