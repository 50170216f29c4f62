/*
 * Shows the media library as a three-column grid with an add tile first, in one of two modes taken
 * from its arguments. In browse mode a tap opens the item for editing; in multi-choice mode an
 * action mode bar counts selections and its done item hands them to the host. The presenter
 * delivers items to setItems, and an OK result from the add or edit screen triggers a reload.
 * Navigation, errors and progress all go through the ActivityListener that the host must
 * implement.
 */
package com.ixlato.lib.medialibrary.views.grid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.R;
import com.ixlato.lib.medialibrary.analytics.AddMediaClicked;
import com.ixlato.lib.medialibrary.analytics.MediaLibraryViewed;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.mvp2.view.MvpFragment;

import java.util.ArrayList;
import java.util.List;

public class DhMediaLibGridFragment extends MvpFragment<DhMediaLibGridContract.View, DhMediaLibGridContract.Presenter> implements DhMediaLibGridContract.View, RecyclerItemClickSupport.OnItemClickListener, ActionMode.Callback {

    public static final String TAG = DhMediaLibGridFragment.class.getSimpleName();

    /**
     * Only MODE_MULTI_CHOICE is ever tested, so any other value behaves as browse mode.
     */
    public static final int MODE_MULTI_CHOICE = 2;
    public static final int MODE_NO_CHOICE = 1;

    private static final String EXTRA_PICK_MEDIA_MODE = "extra_pick_media_mode";
    private static final String EXTRA_BUNDLE_NAME = "extra_bundle_name";
    private static final String EXTRA_SELECTION = "extra_selection";

    /**
     * The two codes tell which screen returned, though an OK result from either causes the same
     * reload.
     */
    private static final int REQUEST_CODE_UPDATE = 1296;
    private static final int REQUEST_CODE_ADD = 2035;



    /**
     * Creates a new instance of DhMediaLibGridFragment with the flag to turn on and off pick mode
     * @param bundleName
     * @param multiChoiceMode - can be MODE_MULTI_CHOICE or MODE_NO_CHOICE
     * @return - new instance of DhMediaLibGridFragment
     */
    public static DhMediaLibGridFragment newInstance(int multiChoiceMode, String bundleName, ArrayList<IDhMediaLibItem> currentSelection) {

        DhMediaLibGridFragment fragment = new DhMediaLibGridFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PICK_MEDIA_MODE, multiChoiceMode);
        bundle.putString(EXTRA_BUNDLE_NAME, bundleName);
        // currentSelection may be null; onCreate then leaves mSelectedItems null and
        // showMediaItems skips restoring it.
        bundle.putParcelableArrayList(EXTRA_SELECTION, currentSelection);

        fragment.setArguments(bundle);

        return fragment;
    }

    private int mChoiceMode;
    private String mBundleKey;



    private RecyclerView mRecyclerView;

    private DhMediaLibGridAdapter mAdapter;


    /**
     * Preselection from the arguments, pushed into the adapter on each showMediaItems while action
     * mode is active.
     */
    private ArrayList<IDhMediaLibItem> mSelectedItems;
    /**
     * Set only in multi-choice mode, so a non-null value means selection is active.
     */
    private ActionMode mActionMode;

    private ActivityListener mListener;




    private void setActionModeTitle() {

        if (mActionMode != null) {
            // The title is formatted with the adapter's current selection count.
            mActionMode.setTitle(getString(R.string.dh_media_add_title, mAdapter.getSelectedItemCount()));
        }
    }

    @Override
    public void displayError(String text) {

        mListener.displayError(text);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        // Done hands the host a copy of the selection together with the caller's key.
        if (item.getItemId() == R.id.dh_media_menu_add_done) {

            ArrayList<IDhMediaLibItem> selectedItems = mAdapter.getSelectedItems();
            mListener.onMediaItemsSelected(selectedItems, mBundleKey);

            return true;
        }

        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        getPresenter().getItems();

        // Always requested; onCreateActionMode decides by mode whether the bar actually appears.
        getActivity().startActionMode(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Reloads only for this fragment's own request codes and only when the child screen
        // reported success.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_UPDATE || requestCode == REQUEST_CODE_ADD)) {
            getPresenter().getItems();
        }

    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // The host must implement ActivityListener, since every navigation and status call goes
        // through mListener.
        if (context instanceof ActivityListener) {
            mListener = (ActivityListener)context;
        }
        else {
            throw new IllegalStateException("ERROR context is not an DhMediaLibGridFragment.ActivityListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {

            mChoiceMode = bundle.getInt(EXTRA_PICK_MEDIA_MODE, MODE_NO_CHOICE);
            mBundleKey = bundle.getString(EXTRA_BUNDLE_NAME);
            mSelectedItems = bundle.getParcelableArrayList(EXTRA_SELECTION);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        // The menu is inflated in both modes, but returning false outside multi-choice aborts the
        // action mode, and mActionMode stays null there.
        mActionMode = mChoiceMode == MODE_MULTI_CHOICE ? mode : null;
        MenuInflater inflater = mode.getMenuInflater();

        inflater.inflate(R.menu.dh_media_menu_add, menu);

        setActionModeTitle();

        return mChoiceMode == MODE_MULTI_CHOICE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dh_media_fragment_media_library, container, false);

        mRecyclerView = view.findViewById(R.id.media_library_recycler_view);
        // No size is passed, so each cell's holder measures its thumbnail before loading.
        mAdapter = new DhMediaLibGridAdapter(getActivity());

        mRecyclerView.setAdapter(mAdapter);
        // Three columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        RecyclerItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(this);

        return view;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

        // Closing the action mode bar is treated as cancelling the pick, and the host finishes.
        mListener.onMediaItemSelectionCanceled();
    }

    @Override
    public void onDetach() {

        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {

        // The view type tells the add tile apart from media cells.
        int viewType = mAdapter.getItemViewType(position);

        if (viewType == DhMediaLibGridAdapter.VIEW_ITEM_TYPE_ADD_BUTTON) {
            DhTrackerSingleton.INSTANCE.sendEvent(new AddMediaClicked());
            mListener.launchAddMediaItem(this, view, REQUEST_CODE_ADD);
        }
        else if (viewType == DhMediaLibGridAdapter.VIEW_ITEM_TYPE_MEDIA_ITEM) {
            IDhMediaLibItem item = mAdapter.getItem(position);

            if (mChoiceMode == MODE_MULTI_CHOICE) {
                // Items without a remote id are still uploading and can't be picked, so a toast is
                // shown instead.
                if (!DhUtils.isEmpty(item.getRemoteId())) {
                    mAdapter.toggleSelection(position);
                    // The title is refreshed after every toggle so the count stays current.
                    setActionModeTitle();
                } else {
                    Toast.makeText(getContext(), this.getResources().getString(R.string.dh_media_library_uploading), Toast.LENGTH_SHORT).show();
                }
            }
            else {
                mListener.launchMediaItem(this, view, item, REQUEST_CODE_UPDATE);
            }
        }
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        // False tells the framework the menu was not changed.
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(), new MediaLibraryViewed());
    }

    @Override
    public void onStop() {
        super.onStop();
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    }

    @Override
    public DhMediaLibGridContract.Presenter createPresenter() {

        return DhMediaLibGridPresenter.newInstance();
    }

    @Override
    public void setItems(List<IDhMediaLibItem> medias) {

        showMediaItems(medias);
    }

    /**
     * Keeps the add tile at index 0: a null or empty list becomes just the tile, and a list not
     * already starting with one gets it prepended, so a list that already has it doesn't gain a
     * second. The given list is modified in place.
     */
    public void showMediaItems(List<IDhMediaLibItem> items) {

        if (items == null) {

            items = new ArrayList<>();
        }

        if (items.isEmpty()) {

            items.add(new AddButtonItem());
        }
        else if (!(items.get(0) instanceof AddButtonItem)) {

            items.add(0, new AddButtonItem());
        }

        // The preselection is restored only in multi-choice mode, and on each reload it replaces
        // whatever the adapter held, including toggles made since the last load.
        if (mSelectedItems != null && mActionMode != null) {

            mAdapter.setSelectedItems(mSelectedItems);
            setActionModeTitle();
        }

        mAdapter.addItems(items);

        // Runs after the items are added, so the scroll link sees the filled list.
        mListener.setScroll(mRecyclerView);
    }

    @Override
    public void showProgress(boolean visible) {

        mListener.showProgressIndicator(visible);
    }

    /**
     * Callbacks the host activity provides; onAttach throws if the context doesn't implement them.
     */
    public interface ActivityListener {

        void displayError(String text);

        void launchAddMediaItem(Fragment fragment, View sharedElement, int requestCode);

        void launchMediaItem(Fragment fragment, View sharedElement, IDhMediaLibItem mediaItem, int requestCode);

        void onMediaItemSelectionCanceled();

        void onMediaItemsSelected(ArrayList<IDhMediaLibItem> selectedItems, String key);

        void setScroll(View recyclerView);

        void showProgressIndicator(boolean visible);
    }

}
