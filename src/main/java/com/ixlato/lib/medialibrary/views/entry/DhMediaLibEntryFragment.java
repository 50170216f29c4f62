package com.ixlato.lib.medialibrary.views.entry;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.R;
import com.ixlato.lib.medialibrary.analytics.MediaItemDeleted;
import com.ixlato.lib.medialibrary.analytics.MediaItemViewed;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Fragment for viewing and editing a media item from the library.
 */

public class DhMediaLibEntryFragment
        extends MvpFragment<DhMediaLibEntryContract.View, DhMediaLibEntryContract.Presenter>
        implements DhMediaLibEntryContract.View, View.OnClickListener, Callback {

    /**
     * Argument key written by newInstance and read back in onCreate.
     */
    public static final String EXTRA_MEDIA_ITEM = "extra_media_item";
    /**
     * Tag the host activity uses to find an existing instance after recreation.
     */
    public static final String TAG = DhMediaLibEntryFragment.class.getSimpleName();

    private Button mDeleteButton;
    private EditText mNotesEditText;
    private TextView mNotesTextView;
    private Button mSendMediaButton;
    private ImageView mImageView;
    private ImageView mVideoOverlay;
    private MenuItem mMenuItemEdit;
    private MenuItem mMenuItemSave;

    private ActivityListener mListener;
    private IDhMediaLibItem mMediaItem;

    /**
     * The item travels in the arguments so it is restored together with the fragment.
     */
    public static DhMediaLibEntryFragment newInstance(final IDhMediaLibItem mediaItem) {
        final DhMediaLibEntryFragment result = new DhMediaLibEntryFragment();

        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_MEDIA_ITEM, mediaItem);
        result.setArguments(args);

        return result;
    }

    // region Errors
    @Override public void displayError(final String errorMessage) {
        // Pass error message to host activity to be displayed.
        mListener.displayError(errorMessage);
    }

    // endregion Errors

    @Override public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the views that showMediaItem fills are already bound.
        showMediaItem(mMediaItem);
    }

    @Override public void onAttach(final Context context) {
        super.onAttach(context);

        // The host must implement ActivityListener, because clicks, errors and progress are all
        // forwarded to it.
        if (!(context instanceof ActivityListener)) {
            throw new IllegalStateException("ERROR context is not an DhMediaLibEntryFragment.ActivityListener");
        }

        mListener = (ActivityListener) context;
    }

    @Override public void onClick(final View v) {

        final int id = v.getId();

        if (id == R.id.media_entry_delete) {
            // send analytics event
            DhTrackerSingleton.INSTANCE.sendEvent(new MediaItemDeleted());
            // Delete item
            getPresenter().deleteItem(mMediaItem);
        } else if (id == R.id.media_entry_send_media) {
            mListener.onSendMedia(mMediaItem);
        } else if (id == R.id.media_entry_btn_view) {
            mListener.onMediaItemClicked(v, mMediaItem);
        } else if (id == R.id.media_entry_submit) {
            // Edit notes
            getPresenter().editItem(mMediaItem, mNotesEditText.getText().toString().trim());
        }
    }

    @Override public void onCreate(final Bundle savedInstanceState) {
        // The item is taken from the arguments before super.onCreate. Without arguments mMediaItem
        // stays null.
        final Bundle args = getArguments();

        if (args != null) {
            mMediaItem = args.getParcelable(EXTRA_MEDIA_ITEM);
        }

        super.onCreate(savedInstanceState);
    }

    @Override public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.dh_media_entry_menu, menu);

        mMenuItemEdit = menu.findItem(R.id.pc_media_entry_menu_edit);
        mMenuItemSave = menu.findItem(R.id.pc_media_entry_menu_save);

        // An item with no remote id exists only locally and opens in edit mode; any other item
        // opens in view mode. This must follow the findItem calls, because toggleView sets those
        // menu items' visibility.
        toggleView(DhUtils.isEmpty(mMediaItem.getRemoteId()) ? ScreenState.EDIT : ScreenState.VIEW);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // Without this, onCreateOptionsMenu is never called and the edit and save items never
        // appear.
        setHasOptionsMenu(true);

        final View view = inflater.inflate(R.layout.dh_media_fragment_media_item, container, false);

        // Layout references
        mImageView = view.findViewById(R.id.media_entry_image_view);
        mVideoOverlay = view.findViewById(R.id.media_entry_video_overlay);
        mNotesTextView = view.findViewById(R.id.media_entry_notes_text_view);
        mNotesEditText = view.findViewById(R.id.media_entry_notes_edit_text);

        mDeleteButton = view.findViewById(R.id.media_entry_delete);
        mDeleteButton.setOnClickListener(this);

        mSendMediaButton = view.findViewById(R.id.media_entry_send_media);
        mSendMediaButton.setOnClickListener(this);

        view.findViewById(R.id.media_entry_btn_view).setOnClickListener(this);

        return view;
    }

    @Override public void onDeleteComplete() {
        mListener.onDeleteComplete();
    }

    @Override public void onDetach() {
        super.onDetach();
        // Cleared so later callbacks cannot reach a detached activity; showProgress checks for
        // null.
        mListener = null;
        // informs the tracker that the current screen is no longer
        // visible to the user
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    }

    @Override public void onEditComplete() {
        mListener.onEditComplete();
    }

    @Override public void onError() {
        // Picasso load callback: it ends the progress that showMediaItem started.
        showProgress(false);
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item) {

        if (item.getItemId() == R.id.pc_media_entry_menu_edit) {
            // The send button's visibility serves as the current mode. Visible means view mode, so
            // switch to edit; otherwise return to view without saving.
            toggleView(mSendMediaButton.getVisibility() == View.VISIBLE ? ScreenState.EDIT : ScreenState.VIEW);
            return true;
        } else if (item.getItemId() == R.id.pc_media_entry_menu_save) {
            // The keyboard is closed before the save starts.
            DhUtils.closeKeyboard(mNotesEditText, getContext());
            getPresenter().editItem(mMediaItem, mNotesEditText.getText().toString().trim());
            return true;
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // notifies the tracker that a particular screen is in
        // focus and sets the screen's custom dimensions
        DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(), new MediaItemViewed());
    }

    @Override
    public void onStop() {
        super.onStop();

        // informs the tracker that the current screen is no longer
        // visible to the user
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
    }

    @Override public void onSuccess() {
        // Picasso load callback: it ends the progress that showMediaItem started.
        showProgress(false);
    }

    public void showMediaItem(final IDhMediaLibItem mediaItem) {
        // Show overlay if it's a video
        DhUtils.setViewVisibility(mVideoOverlay, mediaItem.isVideo());

        showProgress(true);

        // With no remote id the image exists only on the device, so the local path is parsed as a
        // Uri.
        if (TextUtils.isEmpty(mediaItem.getRemoteId())) {
            // Load the local image (when no remote id it will only exist locally)
            Picasso.with(getActivity())
                    .load(Uri.parse(mediaItem.getLocalImage()))
                    .into(mImageView, this);
        } else {
            final String url;

            // An image shows its own url, while videos and other types show their thumbnail.
            if (mediaItem.isImage()) {
                url = mediaItem.getUrl();
            } else {
                url = mediaItem.getThumbnailUrl();
            }

            // Load the remote image into the image view
            if (!DhUtils.isEmpty(url)) {
                Picasso.with(getActivity())
                        .load(url)
                        .into(mImageView, this);
            } else {
                // nothing to load (no thumbnail), so no load callback ends the progress
                showProgress(false);
            }
        }

        // Show the notes for the item
        mNotesTextView.setText(mediaItem.getNotes());
        mNotesEditText.setText(mediaItem.getNotes());
    }

    @Override public void showProgress(final boolean isLoading) {
        // report loading state to host activity
        if (mListener != null) {
            mListener.showProgressIndicator(isLoading);
        }
    }

    /**
     * VIEW shows read-only notes and the send button. EDIT shows the notes editor and the delete
     * button. The menu items must already exist, so call this only after onCreateOptionsMenu.
     */
    public void toggleView(@ScreenState final int screenState) {
        switch (screenState) {
            case ScreenState.VIEW: {
                DhUtils.setViewVisibility(mNotesEditText, false);

                DhUtils.setViewVisibility(mDeleteButton, false);
                DhUtils.setViewVisibility(mSendMediaButton, true);
                DhUtils.setViewVisibility(mNotesTextView, true);

                mMenuItemEdit.setVisible(true);
                mMenuItemSave.setVisible(false);

                DhUtils.closeKeyboard(mNotesEditText, getContext());
                break;
            }
            case ScreenState.EDIT: {
                DhUtils.setViewVisibility(mDeleteButton, true);
                DhUtils.setViewVisibility(mSendMediaButton, false);
                DhUtils.setViewVisibility(mNotesTextView, false);
                DhUtils.setViewVisibility(mNotesEditText, true);
                mNotesEditText.requestFocus();

                mMenuItemEdit.setVisible(false);
                mMenuItemSave.setVisible(true);
                break;
            }
        }
    }

    // region Callbacks
    @Override public DhMediaLibEntryContract.Presenter createPresenter() {
        // Each fragment gets a presenter with the io/main schedulers and its own interactor.
        return DhMediaLibEntryPresenter.newInstance();
    }

    // endregion Callbacks

    @Retention(RetentionPolicy.SOURCE) @interface ScreenState {
        int VIEW = 0;
        int EDIT = 1;
    }

    /**
     * Communicate between the hosting activity and {@link DhMediaLibEntryFragment}.
     */
    public interface ActivityListener {

        /** Pass an error condition, usually to show a message. */
        void displayError(String errorMessage);

        /** Called when the given media item is deleted from the library. */
        void onDeleteComplete();

        /** Called when the given media item is edited in the library. */
        void onEditComplete();

        /**
         * Called when a media item is to be displayed in a viewer activity.
         * <p>
         * May include transition between activity interaction.
         *
         * @param view viewer to animate/interact.
         * @param mediaLibItem item to be viewed.
         */
        void onMediaItemClicked(View view, final IDhMediaLibItem mediaLibItem);

        /** Shares the media, opens messaging intent to send a media attachment if available. */
        void onSendMedia(final IDhMediaLibItem mediaLibItem);

        /**
         * Shows the progress indicator appropriate to the context of the hosting activity,
         * report loading state to parent activity.
         */
        void showProgressIndicator(boolean isLoading);
    }

}
