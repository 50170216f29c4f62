/*
 * Lets the user capture an image or a video through DhImageHelper or DhVideoHelper, previews it,
 * and saves it with typed notes as a DhMediaLibItemDb through the repository. onActivityCreated
 * restores saved paths, then either shows the preview or opens a non-cancelable capture-type
 * dialog. The helper callbacks set the file paths, close the dialog and enable submit. Submit
 * saves on an IO thread, observes on the main thread and notifies the host ActivityListener, which
 * onAttach requires. Activity results, permission results and saved state are forwarded to both
 * helpers, and subscriptions and the dialog are released in onDestroy.
 */
package com.ixlato.lib.medialibrary.views.add;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.imagehelper.DhImageHelper;
import com.ixlato.lib.medialibrary.R;
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemDb;
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemRepository;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.lib.videohelper.DhVideoHelper;
import com.squareup.picasso.Picasso;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;

public class DhMediaLibAddFragment extends Fragment implements View.OnClickListener,
        DhImageHelper.ImageHelperListener, DhVideoHelper.VideoHelperListener {

    /**
     * Host callbacks; the reference is cleared in onDetach, so every call site checks it for null
     * first.
     */
    public interface ActivityListener {
        void onMediaItemAdded();

        void displayError(String error);

        void showProgressIndicator(boolean active);
    }

    private static final String EXTRA_UPLOAD_FILE_PATH = "extra_upload_file_path";
    private static final String EXTRA_UPLOAD_THUMBNAIL_FILE_PATH = "extra_upload_thumbnail_file_path";
    private static final String EXTRA_NOTES = "extra_notes";
    private static final String EXTRA_NEEDS_TO_BE_COMPRESSED = "extra_needs_to_be_compressed";
    public static final String TAG = DhMediaLibAddFragment.class.getSimpleName();
    /**
     * Absolute path of the captured file; while it is empty, onActivityCreated opens the capture
     * dialog instead of the preview.
     */
    private String mUploadFilePath;
    /**
     * Set only by the video flow; showThumbnail loads it instead of the file when the file is an
     * .mp4.
     */
    private String mUploadThumbnailFilePath;
    /**
     * True only after a video was selected; at submit it picks the "video/" mime type and negates
     * the last constructor argument.
     */
    private boolean mNeedsToBeCompressed;
    private ImageView mImageView;
    private EditText mNotes;
    private Button mSubmit;

    private DhImageHelper mImageHelper;
    private DhVideoHelper mVideoHelper;
    private CompositeDisposable mCompositeDisposable;
    private DhMediaLibItemRepository mRepository;

    private ActivityListener mListener;

    private AlertDialog mCaptureDialog;

    /**
     * A disposed CompositeDisposable disposes anything added to it instead of holding it, so a
     * fresh one is made when it is null or already disposed.
     */
    private void addToDisposable(Disposable disposable) {
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable(disposable);
        } else {
            mCompositeDisposable.add(disposable);
        }
    }

    private void disposeDisposables() {
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
        // Reset to null so a later addToDisposable starts a new composite.
        mCompositeDisposable = null;
    }

    public static DhMediaLibAddFragment newInstance() {
        return new DhMediaLibAddFragment();
    }

    private void showCaptureTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dh_media_entry_capture_type_dialog_title));

        // Items: image capture, video capture, cancel
        builder.setItems(getResources().getStringArray(R.array.dh_media_entry_capture_types),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped position in the string array, so the array order
                        // must match: 0 starts the image flow, 1 the video flow, 2 closes the host
                        // activity.
                        switch (which) {
                            case 0:
                                mImageHelper.startImageFlow();
                                break;
                            case 1:
                                mVideoHelper.startVideoFlow();
                                break;
                            case 2:
                                getActivity().finish();
                                break;
                        }
                    }
                });
        // The dialog cannot be cancelled, so back cannot leave the screen with neither a dialog
        // nor a captured file.
        builder.setCancelable(false);

        // Kept so it can be dismissed when a selection completes or in onDestroy.
        mCaptureDialog = builder.show();
    }

    private void dismissCaptureDialog() {
        if (mCaptureDialog != null && mCaptureDialog.isShowing()) {
            mCaptureDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dh_media_fragment_add, container, false);

        mImageView = rootView.findViewById(R.id.media_entry_image_view);
        mNotes = rootView.findViewById(R.id.media_entry_notes);
        mSubmit = rootView.findViewById(R.id.media_entry_submit);
        mSubmit.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paths are restored before the check at the end of this method, so a recreated fragment
        // shows its preview rather than reopening the capture dialog.
        if (savedInstanceState != null) {
            mUploadFilePath = savedInstanceState.getString(EXTRA_UPLOAD_FILE_PATH);
            mUploadThumbnailFilePath = savedInstanceState.getString(EXTRA_UPLOAD_THUMBNAIL_FILE_PATH);
            mNeedsToBeCompressed = savedInstanceState.getBoolean(EXTRA_NEEDS_TO_BE_COMPRESSED, false);
            String notes = savedInstanceState.getString(EXTRA_NOTES, "");
            mNotes.setText(notes);
        }

        mRepository = new DhMediaLibItemRepository();

        // Each helper takes this fragment both as host and as listener, and restores its own state
        // from the bundle that onSaveInstanceState fills.
        mImageHelper = new DhImageHelper(this, this).setType(1);
        mImageHelper.onRestoreState(savedInstanceState);

        mVideoHelper = new DhVideoHelper(this, this);
        mVideoHelper.onRestoreState(savedInstanceState);

        if (!TextUtils.isEmpty(mUploadFilePath)) {
            showThumbnail();
        } else {
            showCaptureTypeDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mImageHelper.onActivityResult(requestCode, resultCode, data);
        mVideoHelper.onActivityResult(requestCode, resultCode, data);

        // Both helpers see the result first; then any cancelled result, from whichever request,
        // closes the host activity.
        if (resultCode == Activity.RESULT_CANCELED) {
            getActivity().finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mImageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mVideoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time rather than later when a callback would be needed.
        if (context instanceof ActivityListener) {
            mListener = (ActivityListener) context;
        } else {
            throw new IllegalStateException("ERROR context is not an DhMediaLibAddFragment.ActivityListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops a pending save from calling the listener after the fragment is
        // destroyed.
        disposeDisposables();
        dismissCaptureDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.media_entry_submit) {
            // A video gets mime type "video/" and false as the last argument; an image gets null
            // and true.
            String mimeType = mNeedsToBeCompressed ? "video/" : null;
            DhMediaLibItemDb item = new DhMediaLibItemDb(
                    mNotes.getText().toString().trim(), mimeType, mUploadFilePath,
                    mUploadThumbnailFilePath, !mNeedsToBeCompressed);
           // On success the host finishes with RESULT_OK; an error is only logged, so the user
           // sees no message and submit stays enabled for another try.
           addToDisposable(mRepository.saveByLocalId(item)
                    .compose(IObservableSchedulerRx2.subscribeIoObserveAndroidMain().scheduleCompletable())
                    .subscribe(new Action() {
                               @Override
                               public void run() {
                                   if (mListener != null) {
                                       mListener.onMediaItemAdded();
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) {
                                   timber.log.Timber.e(e, "Error saving Media");
                               }
                           }
                    ));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Helper state and this fragment's fields go into the same bundle that onActivityCreated
        // reads back.
        mImageHelper.onSaveState(outState);
        mVideoHelper.onSaveState(outState);

        outState.putString(EXTRA_UPLOAD_FILE_PATH, mUploadFilePath);
        outState.putString(EXTRA_UPLOAD_THUMBNAIL_FILE_PATH, mUploadThumbnailFilePath);
        outState.putBoolean(EXTRA_NEEDS_TO_BE_COMPRESSED, mNeedsToBeCompressed);
        // Notes are saved untrimmed; trimming happens only at submit.
        outState.putString(EXTRA_NOTES, mNotes.getText().toString());

        super.onSaveInstanceState(outState);
    }

    public DhImageHelper getImageHelper() {
        return mImageHelper;
    }

    @Override
    public void onImageSelectionCompleted(File compressedImage) {
        // The image flow sets only the file path; the thumbnail path and the compression flag keep
        // their current values.
        mUploadFilePath = compressedImage.getAbsolutePath();

        dismissCaptureDialog();
        showThumbnail();
    }

    @Override
    public void onImageSelectionError(String error) {
        if (mListener != null) {
            mListener.displayError(error);
        }
    }

    @Override
    public void onVideoSelectionCompleted(File compressedImage, File compressedVideo) {
        // The helper passes the video first and its thumbnail second (VideoHelperListener), so
        // compressedImage holds the video and compressedVideo the thumbnail.
        mUploadThumbnailFilePath = compressedVideo.getAbsolutePath();
        mUploadFilePath = compressedImage.getAbsolutePath();

        // Marks the pending item as a video for submit and for the restored state.
        mNeedsToBeCompressed = true;

        dismissCaptureDialog();
        showThumbnail();
    }

    @Override
    public void onVideoSelectionError(String error) {
        if (mListener != null) {
            mListener.displayError(error);
        }
    }

    private void showThumbnail() {
        Uri uri = Uri.parse("file://" + mUploadFilePath);
        if (uri.getLastPathSegment().contains(".mp4")) {
            uri = Uri.parse("file:" + mUploadThumbnailFilePath);
        }
        // Picasso loads the file asynchronously into the preview image.
        Picasso.with(getActivity())
                .load(uri)
                .into(mImageView);

        // Notes become visible and submit becomes enabled only here, after a file path exists.
        DhUtils.setViewVisibility(mNotes, true);
        mSubmit.setEnabled(true);
    }

    public DhVideoHelper getVideoHelper() {
        return mVideoHelper;
    }

    @Override
    public void onVideoSelectionLoading(boolean isLoading) {
        // The image and video loading callbacks both drive the same host progress indicator.
        if (mListener != null) {
            mListener.showProgressIndicator(isLoading);
        }
    }

    @Override
    public void onImageSelectionLoading(boolean isLoading) {
        if (mListener != null) {
            mListener.showProgressIndicator(isLoading);
        }
    }
}
