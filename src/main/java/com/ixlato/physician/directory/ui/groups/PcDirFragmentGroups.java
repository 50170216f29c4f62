/*
 * Shows the contents of one directory group as a list and forwards user actions to the hosting
 * activity. Group id, name and search type arrive as arguments, are read in onCreate and handed to
 * the presenter. The presenter loads items on each onResume and pushes them back through setItems
 * and showProgress. Clicks go from the recycler to onItemClick and out to the host listener
 * together with the search type, and the same listener receives errors and the subtitle. The
 * listener is only held between onAttach and onDetach or onDestroy, so every call through it is
 * null-checked.
 */
package com.ixlato.physician.directory.ui.groups;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhRecyclerUtils;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.models.IDirectoryItem;
import com.ixlato.physician.directory.ui.search.PcDirSearchAdapter;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;

public class PcDirFragmentGroups extends MvpFragment<PcDirGroupsContract.View, PcDirGroupsContract.Presenter>
        implements PcDirGroupsContract.View,
        RecyclerItemClickSupport.OnItemClickListener {

    public static final String TAG = "PcDirFragmentSearchGroups";
    private static final String EXTRA_SEARCH_TYPE = "extra_search_type";
    private static final String EXTRA_GROUP_ID = "extra_group_id";
    private static final String EXTRA_NAME = "extra_name";

    protected String mGroupName;
    protected DirectoryGroupViewListener mListener;
    protected RecyclerView mRecyclerView;
    protected DhBaseRecyclerAdapter<IDirectoryItem, ?> mAdapter;
    protected String mSearchType;
    protected String mGroupId;
    private SmoothProgressBar mProgressBar;

    /**
     * The group must be non-null because its id and name are read here; a null type is accepted
     * here but makes onCreate throw.
     */
    public static PcDirFragmentGroups newInstance(IDirectoryItem group, String type) {
        PcDirFragmentGroups fragment = new PcDirFragmentGroups();

        Bundle args = new Bundle();
        args.putString(EXTRA_SEARCH_TYPE, type);
        args.putString(EXTRA_GROUP_ID, group.getId());
        args.putString(EXTRA_NAME, group.getName());

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void displayError(String message) {
        if (mListener != null) {
            mListener.displayError(message);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // A host that does not implement DirectoryGroupViewListener fails at attach time instead
        // of at the first callback.
        if (context instanceof DirectoryGroupViewListener) {
            mListener = (DirectoryGroupViewListener) context;
        } else {
            throw new IllegalStateException("ERROR context: " + context + " not a DirectorySearchViewListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // createPresenter reads mGroupId and mSearchType, so they are filled in before control
        // passes to the superclass; with no arguments at all the fields stay null and the type
        // check is skipped.
        final Bundle args = getArguments();
        if (args != null) {
            mGroupId = args.getString(EXTRA_GROUP_ID);
            mGroupName = args.getString(EXTRA_NAME);
            mSearchType = args.getString(EXTRA_SEARCH_TYPE);

            if (mSearchType == null) {
                throw new IllegalStateException("Need to pass in a mSearchType");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pc_dir_group_fragment, container, false);

        mRecyclerView = view.findViewById(R.id.pc_dir_search_recycler_view);
        mProgressBar = view.findViewById(R.id.pc_dir_toolbar_progress);

        // The adapter is recreated with each new view, so after a view rebuild the presenter has
        // to push the items again.
        mAdapter = new PcDirSearchAdapter(getActivity());
        DhRecyclerUtils.bindRecycler(mRecyclerView, mAdapter, this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mListener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        final IDirectoryItem item = mAdapter.getItem(position);
        if (mListener != null) {
            mListener.onDirectoryItemClicked(item, mSearchType);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, and the presenter decides whether to fetch or reuse its cached
        // list.
        getPresenter().getItems();

        if (mListener != null) {
            mListener.setSubtitle(mGroupName);
        }
    }

    @Override
    public void setItems(ArrayList<IDirectoryItem> items) {
        mAdapter.addItems(items);
    }

    @Override
    public void showProgress(boolean visible) {
        // The progress bar only exists once onCreateView has run, so calls made before that are
        // ignored.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (visible) {
                mProgressBar.progressiveStart();
            } else {
                mProgressBar.progressiveStop();
            }
        }
    }

    @Override
    public PcDirGroupsContract.Presenter createPresenter() {
        return PcDirGroupsPresenter.newInstance(mGroupId, mSearchType);
    }
}
