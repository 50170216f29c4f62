/*
 * Records a video through the device's camera app and hands a copy of the video, plus a thumbnail,
 * to a listener. startVideoFlow first asks for permissions through a CameraImagePermissionHelper.
 * When the permission request returns, startCameraActivity builds a capture intent that points at
 * a temp file, and that file's path is kept in tempVideoFilePath. The host must forward
 * onRequestPermissionsResult and onActivityResult here, and should call onSaveState and
 * onRestoreState so the path survives recreation. After a successful capture, CameraVideoTask
 * copies the file to internal storage off the main thread, makes a thumbnail, and reports loading,
 * error or completion to the listener.
 */
package com.ixlato.lib.videohelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import androidx.core.util.Pair;

import com.ixlato.lib.component.permissions.DhMultiPermissionHandler;
import com.ixlato.lib.component.permissions.DhPermissionUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.imagehelper.DhImageHelper;
import com.ixlato.lib.imagehelper.DhImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import timber.log.Timber;

/**
 * Helper used to record video using the image camera app in the user's device
 *
 */
public class DhVideoHelper {

    /**
     * These are the default request codes, and the setters replace them per instance.
     * onActivityResult matches results only against the current camera code.
     */
    private final static int REQUEST_CODE_CAMERA = 1123;
    private final static int REQUEST_CODE_CAMERA_PERMISSION = 8310;

    private final static String VID_EXTENSION = ".mp4";

    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes, which is passed to the camera app as EXTRA_SIZE_LIMIT
     * after widening to long.
     */
    private static final int MAX_VIDEO_SIZE = 1024 * 1024 * 100; // 100 mb

    private int requestCodeCamera = REQUEST_CODE_CAMERA;
    private int requestCodeCameraPermission = REQUEST_CODE_CAMERA_PERMISSION;

    private int maxVideoSize = MAX_VIDEO_SIZE;

    private AppCompatActivity activity;
    private Fragment fragment;
    private VideoHelperListener listener;

    /**
     * Absolute path of the file the camera app writes into. It is set when the intent is built,
     * kept across recreation through the saved-state bundle, and read back in onActivityResult.
     */
    private String tempVideoFilePath;

    private static final String OUT_STATE_TEMP_VIDEO_FILE_PATH = "out_state_temp_video_file";

    private CameraImagePermissionHelper permissionHandlerCamera;

    private int errorResCamera;

    /**
     * When non-empty, temp files get this fixed name instead of a generated one; it is set only
     * through testTempVideoFilePath.
     */
    private String testTempFilePath;

    public DhVideoHelper(AppCompatActivity activity, VideoHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
        setupDefaultErrorMessages();
    }

    public DhVideoHelper(Fragment fragment, VideoHelperListener listener) {
        this.fragment = fragment;
        // The fragment's context is cast to AppCompatActivity, so the fragment must already be
        // attached to an AppCompatActivity when this constructor runs.
        this.activity = (AppCompatActivity) fragment.getContext();
        this.listener = listener;
        setupDefaultErrorMessages();
    }

    private int getErrorResCamera() {
        return errorResCamera;
    }

    private Intent getIntentCamera() throws IOException {

        Context applicationContext = activity.getApplicationContext();

        // Recover last temp video file if it still exists
        File tempVideoFile = null;
        // Reuses the previous temp file if it is still on disk, so a restored helper or a repeated
        // start writes to the same path instead of creating another file.
        if (tempVideoFilePath != null && !tempVideoFilePath.isEmpty()) {
            File lastTempVideoFile = new File(tempVideoFilePath);
            if (lastTempVideoFile.isFile() && lastTempVideoFile.exists()) tempVideoFile = lastTempVideoFile;
        }

        if (tempVideoFile == null ) {

            // With no test name set, a fresh file with the .mp4 extension is created; otherwise
            // the fixed test name is used.
            tempVideoFile = DhUtils.isEmpty(testTempFilePath) ?
                    DhImageUtils.createTempCameraImageFile(applicationContext, VID_EXTENSION) :
                    DhImageUtils.createTempCameraImageFileStaticName(applicationContext, testTempFilePath);

            tempVideoFilePath = tempVideoFile.getAbsolutePath();
        }

        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) getMaxVideoSize());

        Uri videoUri;
        if (DhUtils.isNougatOrGreater()) {
            String authority = applicationContext.getApplicationContext().getString(R.string.dh_file_provider_authority);
            videoUri = FileProvider.getUriForFile(applicationContext, authority, tempVideoFile);
        } else {
            videoUri = Uri.parse("file://" + tempVideoFilePath);
        }

        // Each activity that can handle the capture intent gets read and write access to the URI,
        // because the user may pick any of them. Without this grant the chosen camera app could
        // not write into the content URI.
        List<ResolveInfo> resolvedIntentActivities = applicationContext.getPackageManager()
                .queryIntentActivities(takeVideoIntent, PackageManager.MATCH_DEFAULT_ONLY);
        int activitySize = resolvedIntentActivities.size();
        for (int i = 0; i < activitySize; i++) {
            ResolveInfo resolvedIntentInfo = resolvedIntentActivities.get(i);
            String packageName = resolvedIntentInfo.activityInfo.packageName;
            applicationContext.grantUriPermission(packageName, videoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri);

        return takeVideoIntent;
    }

    private int getMaxVideoSize() {
        return maxVideoSize;
    }

    private int getRequestCodeCamera() {
        return requestCodeCamera;
    }

    private int getRequestCodeCameraPermission() {
        return requestCodeCameraPermission;
    }

    private void setupDefaultErrorMessages() {
        errorResCamera = R.string.dh_video_helper_error_camera;
    }

    private void startCameraActivity() {

        // Any failure here is logged and reported to listener.onVideoSelectionError with the
        // camera error string. This includes an IOException while creating the temp file and the
        // exception thrown when no activity matches.
        try {
            if (this.fragment != null) {
                // Starting from the fragment sends the result to the fragment's onActivityResult,
                // which must then forward it to this helper.
                fragment.startActivityForResult(getIntentCamera(), getRequestCodeCamera());
            } else {
                activity.startActivityForResult(getIntentCamera(), getRequestCodeCamera());
            }
        } catch (Exception e) {
            Timber.e(e, "Error starting the camera activity to take a video");
            listener.onVideoSelectionError(activity.getString(getErrorResCamera()));
        }
    }

    private void startCameraWithPermission() {

        // A new handler is built on each start and stored, so onRequestPermissionsResult can
        // forward the system's answer to the current request.
        if (this.fragment == null) {
            permissionHandlerCamera = new CameraImagePermissionHelper(activity, getRequestCodeCameraPermission()) {
                // the base class reads the code while constructing, before the named class sets it
                @Override protected int getRequestPermissionRequestCode() { return getRequestCodeCameraPermission(); }
                @Override
                protected void onPermissionResponse(String[] requestedPermissions, String[] deniedPermissions) {
                    // The camera is started whatever deniedPermissions holds.
                    startCameraActivity();
                }
            };
        } else{
            permissionHandlerCamera = new CameraImagePermissionHelper(fragment, getRequestCodeCameraPermission()) {
                // the base class reads the code while constructing, before the named class sets it
                @Override protected int getRequestPermissionRequestCode() { return getRequestCodeCameraPermission(); }
                @Override
                protected void onPermissionResponse(String[] requestedPermissions, String[] deniedPermissions) {
                    startCameraActivity();
                }
            };
        }
        permissionHandlerCamera.requestPermission();
    }

    public String getTempVideoFilePath() {
        String videoPath = null;
        try {
            // Returns the external cache directory joined directly with the test file name, not
            // tempVideoFilePath. Any exception is logged and null is returned.
            videoPath = activity.getApplicationContext().getExternalCacheDir() + this.testTempFilePath;
        } catch (Exception ex) {
            Log.e("DhVideoHelper", "Error getting test temp file path");
            ex.printStackTrace();

        }
        return videoPath;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed captures return here without calling the listener, and the temp file
        // stays on disk for reuse.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == getRequestCodeCamera()) {
            // tempVideoFilePath must be non-null here; after process death it is only set if
            // onRestoreState ran with the saved bundle. Given a null path, the File constructor
            // throws NullPointerException.
            CameraVideoTask.newInstance(activity, this.fragment, new File(tempVideoFilePath), listener, getErrorResCamera()).execute();
        }
    }

    /**
     * To be used by the activity or fragment that is requesting videos
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Does nothing until startVideoFlow has created a handler; matching the request code is
        // left to the handler.
        if (permissionHandlerCamera != null) permissionHandlerCamera.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestoreState(Bundle savedInstanceState) {

        // Restore previous camera video path
        if (savedInstanceState != null) {
            // A missing key yields null, which makes getIntentCamera create a new temp file.
            tempVideoFilePath = savedInstanceState.getString(OUT_STATE_TEMP_VIDEO_FILE_PATH);
        }
    }

    public void onSaveState(Bundle outState) {
        // Meant to be called from the host's onSaveInstanceState.
        outState.putString(OUT_STATE_TEMP_VIDEO_FILE_PATH, tempVideoFilePath);
    }

    /**
     * Customize the base size for the videos that can be selected
     *
     * @param maxVideoSize in bytes
     * @return this for fluent call
     */
    public DhVideoHelper setMaxVideoSize(int maxVideoSize) {
        // The value is in bytes and is not checked; as an int it cannot exceed about 2 GB.
        this.maxVideoSize = maxVideoSize;
        return this;
    }

    /**
     * Set custom request code for camera video usage
     *
     * @return this for fluent call
     */
    public DhVideoHelper setRequestCodeCamera(int requestCodeCamera) {
        this.requestCodeCamera = requestCodeCamera;
        return this;
    }

    /**
     * Set custom request code for camera permission usage
     *
     * @return this for fluent call
     */
    public DhVideoHelper setRequestCodeCameraPermission(int requestCodeCameraPermission) {
        this.requestCodeCameraPermission = requestCodeCameraPermission;
        return this;
    }

    public void startVideoFlow() {
            // Permissions are always requested before the camera is launched.
            startCameraWithPermission();
    }

    /*
     * Makes the camera use a static temp file name instead of generating a unique name
     * 
     * DON'T USE THIS FOR PRODUCTION
     */
    public void testTempVideoFilePath(String filePath) {
        testTempFilePath = filePath;
    }

    /**
     * Performs the copy and thumbnail steps on a background thread. The result pair holds the
     * internal video and its thumbnail, or is null on failure.
     */
    public static class CameraVideoTask extends SimpleBackgroundTask<Void, Pair<File, File>> {

        private File tempFile;
        private int errorMessage;
        private VideoHelperListener listener;
        private final Context context;

        private CameraVideoTask(Activity activity, File tempFile, VideoHelperListener listener, int errorMessage) {
            super(activity);
            this.tempFile = tempFile;
            this.listener = listener;
            // Only the application context is kept here; the base class holds the activity and
            // fragment through weak references.
            this.context = activity.getApplicationContext();
            this.errorMessage = errorMessage;
        }

        private CameraVideoTask(Activity activity, Fragment fragment, File tempFile, VideoHelperListener listener, int errorMessage) {
            super(activity, fragment);
            this.tempFile = tempFile;
            this.listener = listener;
            // The fragment must still be attached here, or getContext returns null.
            this.context = fragment.getContext().getApplicationContext();
            this.errorMessage = errorMessage;
        }

        public static CameraVideoTask newInstance(Activity activity, Fragment fragment, File tempFile, VideoHelperListener listener, int errorMessage) {
            // A null fragment selects the activity-only base constructor, so only the activity is
            // checked before the result is delivered.
            if (fragment == null)
                return new CameraVideoTask(activity, tempFile, listener, errorMessage);
            else
                return new CameraVideoTask(activity, fragment, tempFile, listener, errorMessage);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before onRun, and is paired with
            // onVideoSelectionLoading(false) in onSuccess.
            listener.onVideoSelectionLoading(true);
        }

        @Override
        protected Pair<File, File> onRun(Void aVoid) {
            try {

                // The video is copied first and the camera's file deleted afterwards, so the video
                // never exists only in the temp location while it is being moved.
                File internalFile = DhImageUtils.copyTempFileToInternalStorage(tempFile, context);
                // The input file is deleted once copied to internal storage
                tempFile.delete();

                File thumbnailFile = DhVideoUtils.saveThumbnailFromVideo(internalFile.getAbsolutePath(), context);

                return new Pair<>(internalFile, thumbnailFile);
            } catch (Exception e) {
                Timber.e(e, "Error processing external video to internal");
                // On failure the temp file is also deleted and null is returned, which onSuccess
                // turns into the error message.
                tempFile.delete(); // Delete it
            }
            return null;
        }

        @Override
        protected void onSuccess(Pair<File, File> result) {
            // A null pair, or a null video or thumbnail file, is reported as an error.
            if (result == null || result.first == null || result.second == null) {
                listener.onVideoSelectionError(context.getString(errorMessage));
            } else {
                listener.onVideoSelectionCompleted(result.first, result.second);
            }
            // Loading is cleared after either outcome. If the base class skips onSuccess because
            // the host is gone, none of these callbacks run.
            listener.onVideoSelectionLoading(false);
        }
    }

    public interface VideoHelperListener {
        void onVideoSelectionCompleted(File videoFile, File thumbnailFile);

        void onVideoSelectionError(String message);

        void onVideoSelectionLoading(boolean loading);
    }

    /**
     * A permission handler set up for video capture. It takes the request code from its
     * constructor, chooses the permission set based on whether the manifest declares CAMERA, and
     * shows a rationale dialog that offers the app settings.
     */
    public abstract static class CameraImagePermissionHelper extends DhMultiPermissionHandler {

        private int requestCode;

        public CameraImagePermissionHelper(AppCompatActivity activity, int requestCode) {
            super(activity);
            this.requestCode = requestCode;
        }

        public CameraImagePermissionHelper(Fragment fragment, int requestCode) {
            super(fragment);
            this.requestCode = requestCode;
        }

        @Override
        protected int getRequestPermissionRequestCode() {
            return requestCode;
        }

        @Override
        protected String[] getRequestedPermissions() {
            // Check if the app has the camera permission in the manifest
            if (DhImageHelper.hasCameraPermissionInManifest(getActivity().getApplicationContext())) {
                // When CAMERA is declared in the manifest, the platform requires it to be granted
                // before ACTION_VIDEO_CAPTURE can be used, so it is requested along with storage.
                return new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            }
        }

        @Override
        protected void showRationale(String... permissions) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dh_permission_title);

            // Check if the app has the camera permission in the manifest
            if (DhImageHelper.hasCameraPermissionInManifest(getActivity().getApplicationContext())) {
                // The message wording matches whichever permission set getRequestedPermissions
                // asks for.
                builder.setMessage(R.string.dh_video_helper_permission_message_camera_with_camera);
            } else {
                builder.setMessage(R.string.dh_video_helper_permission_message_camera_no_camera);
            }

            // A null listener means the negative button only dismisses the dialog.
            builder.setNegativeButton(R.string.dh_permission_btn_negative, null);

            builder.setPositiveButton(R.string.dh_permission_error_btn_positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens this app's system settings, where the user can grant the permissions
                    // by hand.
                    getActivity().startActivity(DhPermissionUtils.getLaunchSettingsIntent(getActivity()));
                }
            });

            builder.show();
        }
    }
}
