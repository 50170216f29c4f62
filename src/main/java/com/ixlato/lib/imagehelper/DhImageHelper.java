/*
 * Lets a host screen get an image file from the camera or from a gallery pick, optionally followed
 * by a crop step. startImageFlow chooses a path by type, asks for permissions through a per-path
 * handler, and launches the camera, picker or crop intent through the first non-null host:
 * fragment, then controller, then activity. The host must forward onActivityResult and
 * onRequestPermissionsResult here. Results go to a background task that copies, scales and rotates
 * the image, then reports to this helper as internal listener, which either starts the crop or
 * hands the file to the caller's listener. tempImageFilePath is written when the camera intent is
 * built and read when its result arrives, so onSaveState and onRestoreState must bracket
 * recreation.
 */
package com.ixlato.lib.imagehelper;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.IntDef;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.permissions.DhMultiPermissionHandler;
import com.ixlato.lib.component.permissions.DhPermissionUtils;
import com.ixlato.lib.component.utils.DhUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import timber.log.Timber;

/**
 *
 * Used to select images from camera or pick in one step.
 *
 * After selection the image is processed in a background task and the resulting file is returned to the listener.
 *
 * The returned file will be resized according to the maximum height and width specified in this helper.
 *
 * To use this helper you must pass one of the following in the constructor: {@link androidx.fragment.app.Fragment},
 * {@link Controller} or {@link AppCompatActivity}.
 *
 *   Image Helper Instance options:
 *       - Type//where you can pick from gallery, camera or both.
 *       - Selection message//either the pick or camera message, can be the same for both if you are using type both.
 *       - Error message for the camera/pick image selection
 *       - Maximum height & width of the image.
 *       - Enable Cropping/Aspect Ratio Helper.
 *
 *
 *
 * It is required to call {@link #onActivityResult(int, int, Intent)} in the {@link Fragment}, {@link Controller} or
 * {@link AppCompatActivity} that this helper is created with.
 *
 */
public class DhImageHelper implements DhImageInternalListener {

    public static final String TAG = "DhImageHelper";

    /**
     * Suffix given to every temp and internal copy, for both camera captures and picked images.
     */
    private static final String IMAGE_SUFFIX = ".jpg";

    /**
     * Item index in the both-options dialog; it must match the order of the strings passed to
     * setItems in showBothDialog.
     */
    private static final int DIALOG_POS_PICK = 0;

    private static final int DIALOG_POS_CAMERA = 1;

    /**
     * Default Bundle key under which onSaveState stores the camera temp path;
     * setOutStateTempImageFilePathKey can replace it.
     */
    private static final String OUT_STATE_TEMP_IMAGE_FILE_PATH = "out_state_temp_image_file";

    public static final float DEFAULT_ASPECT_RATIO = 1.0F;

    /**
     * Default bounds, in pixels, handed to the processing tasks as maxHeight and maxWidth.
     */
    private static final int MAX_IMAGE_HEIGHT = 1000;

    private static final int MAX_IMAGE_WIDTH = 1000;

    /**
     * Default request codes; the mutable fields below start from these and onActivityResult
     * compares against the fields, so a host that already uses a code such as 9532 can change it
     * with the setters.
     */
    private static final int REQUEST_CODE_CAMERA = 2035;

    private static final int REQUEST_CODE_CAMERA_PERMISSION = 520;

    private static final int REQUEST_CODE_CROP = 4545;

    private static final int REQUEST_CODE_PICK = 9532;

    private static final int REQUEST_CODE_PICK_PERMISSION = 367;

    private int requestCodePick = REQUEST_CODE_PICK;

    private int requestCodeCamera = REQUEST_CODE_CAMERA;

    private int requestCodePickPermission = REQUEST_CODE_PICK_PERMISSION;

    private int requestCodeCameraPermission = REQUEST_CODE_CAMERA_PERMISSION;

    private int requestCodeCrop = REQUEST_CODE_CROP;

    /**
     * String resource ids for the error and dialog texts; setupDefaultErrorMessages fills them in
     * every constructor and the setters override them afterwards.
     */
    private int errorResNoCamera;

    private int errorResCrop;

    private int errorResCamera;

    private int errorResPick;

    private int selectionResCamera;

    private int selectionResPick;

    /**
     * Receives task results before the caller's listener does; every constructor except the
     * no-argument one, and initWithController, set it to this helper so crop can be inserted
     * between processing and delivery.
     */
    private DhImageInternalListener internalListener;

    /**
     * Most recently created permission handlers; each start*WithPermission call replaces the old
     * one, and onRequestPermissionsResult forwards to them.
     */
    private CameraImagePermissionHelper permissionHandlerCamera;

    private PickImagePermissionHelper permissionHandlerPick;

    private int maxImageWidth = MAX_IMAGE_WIDTH;

    private int maxImageHeight = MAX_IMAGE_HEIGHT;

    /**
     * Hosting activity, used for dialogs, strings, the package manager and, when neither fragment
     * nor controller is set, for launching intents.
     */
    private AppCompatActivity activity;

    private Controller controller;

    private Fragment fragment;

    /**
     * One of the Type constants; startImageFlow branches on it and throws for any other value.
     */
    private int type = Type.BOTH;

    private ImageHelperListener listener;

    private ImageHelperTempFileNameListener tempFileNameListener;

    /**
     * When true, a processed image goes to the crop screen first and the caller only receives the
     * crop result.
     */
    private boolean requestImageCrop = false;

    /**
     * Absolute path of the file the camera app writes into; set by getIntentCamera and read in
     * onActivityResult, and kept across recreation only through onSaveState and onRestoreState.
     */
    private String tempImageFilePath;

    /**
     * Passed to the crop activity; 1.0 is the default used when no ratio is given.
     */
    private float aspectRatio = DEFAULT_ASPECT_RATIO;

    private String outStateTempImageFilePathKey = OUT_STATE_TEMP_IMAGE_FILE_PATH;

    /**
     * When non-empty, getIntentCamera creates the temp file with this fixed name instead of a
     * generated one.
     */
    private String testTempFilePath;

    /**
     * Constructor to be used in Fragments.
     * Call the constructor that requires aspectRatio value to get crop functionality.
     *
     * @param fragment to be used to call the images selections
     * @param listener to call the callback operations with the selected images.
     */
    public DhImageHelper(Fragment fragment, ImageHelperListener listener) {
        // Results come back through the fragment, so startActivityForResult is called on it rather
        // than on the activity.
        this.fragment = fragment;
        this.listener = listener;
        this.internalListener = this;
        try {
            // The cast ties the helper to the hosting AppCompatActivity; any other activity type
            // becomes an IllegalStateException with a clear message instead of a raw
            // ClassCastException.
            this.activity = (AppCompatActivity) fragment.getContext();
        } catch (ClassCastException e){
            throw new IllegalStateException("To use DhImageHelper, it must be used with an Fragment in a Activity " +
                "that subclasses AppCompatActivity");
        }
        setupDefaultErrorMessages();
    }

    /**
     * Constructor to be used in Fragments.
     *
     * @param fragment to be used to call the images selections
     * @param listener to call the callback operations with the selected images.
     * @param requestCrop to request the crop image operation.
     * @param aspectRatio aspect ratio used for the crop operation.
     */
    public DhImageHelper(Fragment fragment, ImageHelperListener listener, boolean requestCrop, float aspectRatio) {
        this.fragment = fragment;
        this.listener = listener;
        this.internalListener = this;
        try {
            this.activity = (AppCompatActivity) fragment.getContext();
        } catch (ClassCastException e){
            throw new IllegalStateException("To use DhImageHelper, it must be used with an Fragment in a Activity " +
                "that subclasses AppCompatActivity");
        }
        // Crop settings are applied before the default messages; the two steps touch separate
        // fields, so their order does not matter.
        setRequestCrop(requestCrop, aspectRatio);
        setupDefaultErrorMessages();
    }

    /**
     * Constructor to be used in Activities.
     * Call the constructor that requires aspectRatio value to get crop functionality.
     *
     * @param activity to start the images selections
     * @param listener to call the callback operations with the selected images.
     */
    public DhImageHelper(AppCompatActivity activity, ImageHelperListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.internalListener = this;
        setupDefaultErrorMessages();
    }

    /**
     * Constructor to be used in Activities.
     *
     * @param activity to start the images selections
     * @param listener to call the callback operations with the selected images.
     * @param requestCrop to request the crop image operation.
     * @param aspectRatio aspect ratio used for the crop operation.
     */
    public DhImageHelper(AppCompatActivity activity, ImageHelperListener listener, boolean requestCrop, float aspectRatio) {
        this.activity = activity;
        this.listener = listener;
        this.internalListener = this;
        setRequestCrop(requestCrop, aspectRatio);
        setupDefaultErrorMessages();
    }

    /**
     * Constructor to be used in Controllers.
     *
     * @param controller to start the images selections
     * @param listener to call the callback operations with the selected images.
     * @param requestCrop to request the crop image operation.
     * @param aspectRatio aspect ratio used for the crop operation.
     */
    public DhImageHelper(Controller controller, ImageHelperListener listener, boolean requestCrop, float aspectRatio) {
        this.controller = controller;
        this.listener = listener;
        this.internalListener = this;
        try {
            // A Controller exposes its activity through getActivity; the same cast check as for
            // fragments applies.
            this.activity = (AppCompatActivity) controller.getActivity();
        } catch (ClassCastException e){
            throw new IllegalStateException("To use DhImageHelper, it must be used with an Controller in a " +
                "Activity that subclasses AppCompatActivity");
        }
        setRequestCrop(requestCrop, aspectRatio);
        setupDefaultErrorMessages();
    }

    /**
     * Leaves host, listener and internal listener unset; initWithController must be called before
     * startImageFlow or any result callback.
     */
    public DhImageHelper() {
        setupDefaultErrorMessages();
    }

    /**
     * Constructor to be used in Controller.
     * Call the constructor that requires aspectRatio value to get crop functionality.
     *
     * @param controller to start the images selections
     * @param listener to call the callback operations with the selected images.
     */
    public DhImageHelper(Controller controller, ImageHelperListener listener) {
        this.controller = controller;
        this.listener = listener;
        this.internalListener = this;
        try {
            this.activity = (AppCompatActivity) controller.getActivity();
        } catch (ClassCastException e){
            throw new IllegalStateException("To use DhImageHelper, it must be used with an Controller in a " +
                "Activity that subclasses AppCompatActivity");
        }
        setupDefaultErrorMessages();
    }

    private float getAspectRatio() { return aspectRatio; }

    private int getErrorResCamera() {
        return errorResCamera;
    }

    private int getErrorResCrop() {
        return errorResCrop;
    }

    private int getErrorResNoCamera() {
        return errorResNoCamera;
    }

    private int getErrorResPick() {
        return errorResPick;
    }

    /**
     * Gets the camera intent to launch the camera app
     *
     * @return the intent.
     * @throws IOException
     */
    private Intent getIntentCamera() throws IOException {
        // Builds an ACTION_IMAGE_CAPTURE intent that writes the full-size photo into a temp file
        // shared through FileProvider, reusing a temp file from an earlier attempt when it still
        // exists.
        Intent intent;
        Context context = activity.getApplicationContext();
        File file = null;
        // A path restored from saved state or left from a previous launch is reused only if it
        // names an existing regular file; otherwise a new file is created below.
        if (tempImageFilePath != null && !tempImageFilePath.isEmpty()) { //Use the temp file created before.
            File tempFile = new File(tempImageFilePath);
            if (tempFile.isFile() && tempFile.exists()) {
                file = tempFile;
            }
        }
        if (file == null) {
            // With no test name set, a generated temp file is used; with one, the fixed name makes
            // the output path predictable.
            if(DhUtils.isEmpty(testTempFilePath)){
                file = DhImageUtils.createTempCameraImageFile(context, IMAGE_SUFFIX);
            } else {
                file =  DhImageUtils.createTempCameraImageFileStaticName(context, testTempFilePath);
            }
            // Stored before the intent is returned so the path exists by the time
            // startCameraActivity reports it and onActivityResult reads it.
            tempImageFilePath = file.getAbsolutePath(); //Set temp file path.
        }
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app cannot open a plain file path of this app, so the file is exposed as a
        // content URI under the authority held in dh_file_provider_authority.
        Uri photoURI = FileProvider.getUriForFile(context, context.getString(R.string.dh_file_provider_authority), file);
        // Every activity that can handle the capture intent is granted read and write access to
        // the URI, because the system may route the intent to any of them and the chosen app must
        // write the photo.
        List<ResolveInfo> resInfoList =
            context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        int size = resInfoList.size();
        for (int i = 0; i < size; i++) {
            ResolveInfo resolveInfo = resInfoList.get(i);
            context.grantUriPermission(resolveInfo.activityInfo.packageName, photoURI, Intent
                .FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // With EXTRA_OUTPUT set, the photo lands in the temp file, so onActivityResult reads the
        // stored path instead of the returned Intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        return intent;
    }

    private Intent getIntentCrop(File file) {
        return DhImageCropperActivity.getLaunchIntent(activity, file, aspectRatio);
    }

    private Intent getIntentPick() {
        return new Intent().setType("image/*").setAction(Intent.ACTION_GET_CONTENT).putExtra(Intent.EXTRA_LOCAL_ONLY, true);
    }

    private int getMaxImageHeight() { return maxImageHeight; }

    private int getMaxImageWidth() {
        return maxImageWidth; }

    private int getRequestCodeCamera() { return requestCodeCamera; }

    private int getRequestCodeCameraPermission() { return requestCodeCameraPermission; }

    private int getRequestCodeCrop() { return requestCodeCrop; }

    private int getRequestCodePick() { return requestCodePick; }

    private int getRequestCodePickPermission() { return requestCodePickPermission; }

    private int getSelectionResCamera() {
        return selectionResCamera; }

    private int getSelectionResPick() { return selectionResPick; }

    private int getType() {
        return type; }

    /**
     * Reports whether this app's manifest declares CAMERA; it scans the requested-permissions list
     * of the own package, and a missing list or a NameNotFoundException both give false.
     */
    public static boolean hasCameraPermissionInManifest(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            String[] permissions =
                pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (permissions != null) {
                for (String permission : permissions) {
                    if (permission.equals(Manifest.permission.CAMERA)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Loads the library's own string resources as defaults; every constructor calls it, so setters
     * must run after construction to take effect.
     */
    private void setupDefaultErrorMessages() {
        errorResNoCamera = R.string.dh_image_helper_error_no_camera;
        errorResCamera = R.string.dh_image_helper_error_camera;
        errorResPick = R.string.dh_image_helper_error_pick;
        selectionResPick = R.string.dh_image_helper_selection_pick;
        selectionResCamera = R.string.dh_image_helper_selection_camera;
        errorResCrop = R.string.dh_image_helper_error_crop;
    }

    /**
     * Shows a dialog with both pick and camera option
     */
    private Dialog showBothDialog() {
        // Item 0 is the pick text and item 1 the camera text, matching DIALOG_POS_PICK and
        // DIALOG_POS_CAMERA; for example tapping the second row gives which == 1 and starts the
        // camera path.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setItems(new CharSequence[]{activity.getString(getSelectionResPick()), activity.getString(getSelectionResCamera())},
            (dialog, which) -> {
                if (which == DIALOG_POS_PICK) {
                    startPickWithPermission(); //opens gallery
                } else if (which == DIALOG_POS_CAMERA) {
                    startCameraWithPermission(); //opens camera
                }
            });
        // The shown dialog is returned, but startImageFlow discards it.
        return builder.show();
    }

    /**
     * Starts the camera intent activity
     */
    private void startCameraActivity() {
        // getIntentCamera runs first so tempImageFilePath is set before the temp-file listener is
        // told about it.
        try {
            int requestCode = getRequestCodeCamera();
            Intent intent = getIntentCamera();
            if (tempFileNameListener != null) {
                // Gives the host the temp path before the camera app opens, so it can keep the
                // path itself in addition to onSaveState.
                tempFileNameListener.onImageTempFilePathSet(getTempImageFilePath());
            }
            // The launcher decides where the result arrives: fragment first, then controller, then
            // activity, and the host that launched must forward onActivityResult.
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else if (controller != null) {
                controller.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            Timber.e(e, "Error creating camera temp file");
            listener.onImageSelectionError(activity.getString(getErrorResCamera()));
        }
    }

    /**
     * Start camera action by checking for the required permissions if needed.
     */
    private void startCameraWithPermission() {
        // A new handler is built on each call, replacing any earlier one held in
        // permissionHandlerCamera.
        int requestCode = getRequestCodeCameraPermission();
        if (controller != null) {
            // The controller variant hands the request code to the base constructor, so no getter
            // override is added here.
            permissionHandlerCamera = new CameraImagePermissionHelper(controller, requestCode) {
                // The callback ignores both arrays and always moves on to startCameraActivity.
                @Override protected void onPermissionResponse(String[] permissions, String[] grantResults) {
                    startCameraActivity();
                }
            };
        } else if (fragment != null) {
            permissionHandlerCamera = new CameraImagePermissionHelper(fragment, requestCode) {
                // the base class reads the code while constructing, before the named class sets it
                @Override protected int getRequestPermissionRequestCode() { return requestCode; }
                @Override protected void onPermissionResponse(String[] permissions, String[] grantResults) {
                    startCameraActivity();
                }
            };
        } else {
            permissionHandlerCamera = new CameraImagePermissionHelper(activity, requestCode) {
                // the base class reads the code while constructing, before the named class sets it
                @Override protected int getRequestPermissionRequestCode() { return requestCode; }
                @Override protected void onPermissionResponse(String[] permissions, String[] grantResults) {
                    startCameraActivity();
                }
            };
        }
        // Starts the permission check; the flow continues in onPermissionResponse, which may run
        // after onRequestPermissionsResult is forwarded here.
        permissionHandlerCamera.requestPermission();
    }

    /**
     * Starts the crop activity
     */
    private void startCropActivity(File file) {
        // The crop screen receives the processed file and the aspect ratio; its result returns
        // under requestCodeCrop and is handled in onActivityResult.
        Intent intent = getIntentCrop(file);
        int requestCode = getRequestCodeCrop();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (controller != null) {
            controller.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Starts the pick image activity.
     */
    private void startPickActivity() {
        // Unlike the camera path, no temp file is created here; the picked content is copied later
        // by PickImageTask.
        int requestCode = getRequestCodePick();
        Intent intent = getIntentPick();
        if (tempFileNameListener != null) {
            // Reports whatever path is stored, which is null unless a camera launch set one
            // earlier.
            tempFileNameListener.onImageTempFilePathSet(getTempImageFilePath());
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (controller != null) {
            controller.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Start pick action by checking for the required permissions if needed.
     */
    private void startPickWithPermission() {
        // Mirrors startCameraWithPermission for the storage permissions needed to read the picked
        // image.
        int requestCode = getRequestCodePickPermission();
        if (controller != null) {
            permissionHandlerPick = new PickImagePermissionHelper(controller, requestCode) {
                @Override protected void onPermissionResponse(String[] permissions, String[] grantResults) {
                    startPickActivity();
                }
            };
        } else if (fragment != null) {
            permissionHandlerPick = new PickImagePermissionHelper(fragment, requestCode) {
                // the base class reads the code while constructing, before the named class sets it
                @Override protected int getRequestPermissionRequestCode() { return requestCode; }
                @Override protected void onPermissionResponse(String[] permissions, String[] grantResults) {
                    startPickActivity();
                }
            };
        } else {
            permissionHandlerPick = new PickImagePermissionHelper(activity, requestCode) {
                // the base class reads the code while constructing, before the named class sets it
                @Override protected int getRequestPermissionRequestCode() { return requestCode; }
                @Override protected void onPermissionResponse(String[] permissions, String[] grantResults) {
                    startPickActivity();
                }
            };
        }
        permissionHandlerPick.requestPermission();
    }

    public String getOutStateTempImageFilePathKey() {
        return outStateTempImageFilePathKey;
    }

    public String getTempImageFilePath() {
        return tempImageFilePath;
    }

    public String getTestTempFilePath() {
        try {
            // Joins the external cache directory and the relative test name as plain strings; any
            // exception is logged and gives null.
            return activity.getApplicationContext().getExternalCacheDir() + testTempFilePath;
        } catch (Exception e){
            Timber.e(e, "Error getting test temp file path");
            return null;
        }
    }

    /**
     * Check if there is a camera in the device
     */
    public boolean hasFeatureCamera() {
        // FEATURE_CAMERA refers to a camera facing away from the screen, so a device with only a
        // front camera reports false here.
        return activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * To init with a controller when it was not passed in the constructor.
     */
    public void initWithController(Controller controller, ImageHelperListener listener) {
        // Fills the fields the no-argument constructor left empty; error texts and crop settings
        // keep their current values.
        this.controller = controller;
        this.listener = listener;
        this.internalListener = this;
        try {
            this.activity = (AppCompatActivity) controller.getActivity();
        } catch (ClassCastException e){
            throw new IllegalStateException("To use DhImageHelper, it must be used with an Controller in a " +
                "Activity that subclasses AppCompatActivity");
        }
    }

    /**
     * Handles only this helper's request codes; any other code, and any result other than
     * RESULT_OK such as a cancel, returns without calling a listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == getRequestCodePick()) {
            // The picked content URI comes from the returned Intent; the task copies, scales and
            // rotates it off the main thread and reports to the internal listener.
            PickImageTask task = PickImageTask
                .newInstance(activity, fragment, data.getData(), getMaxImageWidth(), getMaxImageHeight(), internalListener, getErrorResPick());
            task.execute();
        } else if(requestCode == getRequestCodeCamera()){
            // The camera result carries no data because of EXTRA_OUTPUT, so the stored path is the
            // only way to find the photo; if it was lost, the caller gets the camera error.
            if (tempImageFilePath != null && !tempImageFilePath.isEmpty()) {
                CameraImageTask task = CameraImageTask
                    .newInstance(activity, fragment, new File(tempImageFilePath), getMaxImageWidth(), getMaxImageHeight(), internalListener, getErrorResCamera());
                task.execute();
            } else {
                listener.onImageSelectionError(activity.getString(getErrorResCamera()));
            }
        } else if (requestCode == getRequestCodeCrop()) {
            // The crop screen returns the final file under the "file" extra; it goes straight to
            // the caller's listener, not through onImageSelectionCompleted, so crop is not started
            // again.
            listener.onImageSelectionCompleted((File) data.getSerializableExtra("file"));
        }
    }

    /**
     * Called by the processing tasks; with crop enabled the file goes to the crop screen and the
     * final result arrives later through onActivityResult.
     */
    @Override public void onImageSelectionCompleted(File file) {
        if (requestImageCrop) {
            startCropActivity(file);
        } else {
            listener.onImageSelectionCompleted(file);
        }
    }

    @Override public void onImageSelectionError(String error) {
        listener.onImageSelectionError(error);
    }

    @Override public void onImageSelectionLoading(boolean isLoading) {
        listener.onImageSelectionLoading(isLoading);
    }

    /**
     * Every result is forwarded to both handlers when they exist; no request-code filtering
     * happens here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHandlerCamera != null) {
            permissionHandlerCamera.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (permissionHandlerPick != null) {
            permissionHandlerPick.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Use to recover values between state changes, such as onDestroy/onCreate.
     */
    public void onRestoreState(Bundle savedInstanceState) {
        // A null bundle, as on a first creation, leaves the current path untouched; the key must
        // match the one used in onSaveState.
        if (savedInstanceState != null) {
            tempImageFilePath = savedInstanceState.getString(getOutStateTempImageFilePathKey(), null);
        }
    }

    public void onSaveState(Bundle outState) {
        // Saves the camera temp path so a capture that outlives the host, for example after
        // process death, can still be found when its result arrives.
        outState.putString(getOutStateTempImageFilePathKey(), tempImageFilePath);
    }

    public DhImageHelper setErrorResCamera(int errorResCamera) {
        this.errorResCamera = errorResCamera;
        return this;
    }

    public DhImageHelper setErrorResCrop(int errorResCrop) {
        this.errorResCrop = errorResCrop;
        return this;
    }

    public DhImageHelper setErrorResNoCamera(int errorResNoCamera) {
        this.errorResNoCamera = errorResNoCamera;
        return this;
    }

    public DhImageHelper setErrorResPick(int errorResPick) {
        this.errorResPick = errorResPick;
        return this;
    }

    public DhImageHelper setMaxImageHeight(int maxImageHeight) {
        this.maxImageHeight = maxImageHeight;
        return this;
    }

    public DhImageHelper setMaxImageWidth(int maxImageWidth) {
        this.maxImageWidth = maxImageWidth;
        return this;
    }

    /**
     * Lets two helpers on one screen save their paths under different keys.
     */
    public DhImageHelper setOutStateTempImageFilePathKey(String outStateTempImageFilePathKey) {
        this.outStateTempImageFilePathKey = outStateTempImageFilePathKey;
        return this;
    }

    public DhImageHelper setRequestCodeCamera(int requestCodeCamera) {
        this.requestCodeCamera = requestCodeCamera;
        return this;
    }

    public DhImageHelper setRequestCodeCameraPermission(int requestCodeCameraPermission) {
        this.requestCodeCameraPermission = requestCodeCameraPermission;
        return this;
    }

    public DhImageHelper setRequestCodeCrop(int requestCodeCrop) {
        this.requestCodeCrop = requestCodeCrop;
        return this;
    }

    public DhImageHelper setRequestCodePick(int requestCodePick) {
        this.requestCodePick = requestCodePick;
        return this;
    }

    public DhImageHelper setRequestCodePickPermission(int requestCodePickPermission) {
        this.requestCodePickPermission = requestCodePickPermission;
        return this;
    }

    /**
     * Sets both crop flag and ratio; the one-argument overload below changes only the flag and
     * keeps the current ratio.
     */
    public DhImageHelper setRequestCrop(boolean requestImageCrop, float aspectRatio) {
        this.requestImageCrop = requestImageCrop;
        this.aspectRatio = aspectRatio;
        return this;
    }

    public DhImageHelper setSelectionResCamera(int selectionResCamera) {
        this.selectionResCamera = selectionResCamera;
        return this;
    }

    public DhImageHelper setSelectionResPick(int selectionResPick) {
        this.selectionResPick = selectionResPick;
        return this;
    }

    public DhImageHelper setTempFileNameListener(ImageHelperTempFileNameListener tempFileNameListener) {
        this.tempFileNameListener = tempFileNameListener;
        return this;
    }

    /**
     * Validated only by lint through the Type annotation; any other value makes startImageFlow
     * throw.
     */
    public DhImageHelper setType(@Type int type) {
        this.type = type;
        return this;
    }

    /**
     * Starts the flow
     */
    public void startImageFlow() {
        // BOTH on a device without a rear camera skips the dialog and launches the picker
        // directly, without the storage permission step.
        if (type == Type.BOTH) { //Check if there is a camera available and show intent options.
            if (!hasFeatureCamera()) { //No camera start image pick.
                startPickActivity();
            } else { //Has camera so show the dialog.
                showBothDialog();
            }
        } else if (type == Type.CAMERA) { //Start camera
            // CAMERA without a camera reports errorResNoCamera instead of starting anything.
            if (hasFeatureCamera()) {
                startCameraWithPermission();
            } else { //If no camera call the error message.
                listener.onImageSelectionError(activity.getString(getErrorResNoCamera()));
            }
        } else if (type == Type.PICK) { //Start pick from gallery.
            startPickWithPermission();
        } else {
            // Reached only when setType was given a value outside BOTH, CAMERA and PICK, for
            // example 3.
            throw new IllegalStateException("Error invalid type: " + type + " can not start the image flow");
        }
    }

    //Set test temp file path to be used to test behaviour.
    public DhImageHelper testTempFilePath(String testTempFilePath) {
        // Sets the fixed file name used by getIntentCamera; getTestTempFilePath returns it
        // prefixed by the external cache directory.
        this.testTempFilePath = testTempFilePath;
        return this;
    }

    public DhImageHelper setRequestCrop(boolean requestImageCrop) {
        this.requestImageCrop = requestImageCrop;
        return this;
    }

    /**
     * Permission handler for the camera path; subclasses in startCameraWithPermission only add
     * what happens after the response.
     */
    public abstract static class CameraImagePermissionHelper
        extends DhMultiPermissionHandler {

        /**
         * Set by the fragment and activity constructors; the controller constructor passes its
         * code to the base class instead.
         */
        private int requestCode;

        public CameraImagePermissionHelper(Fragment fragment, int requestCode) {
            super(fragment);
            this.requestCode = requestCode;
        }

        public CameraImagePermissionHelper(AppCompatActivity activity, int requestCode) {
            super(activity);
            this.requestCode = requestCode;
        }

        public CameraImagePermissionHelper(Controller controller, int requestCode) {
            super(controller, requestCode);
        }

        @Override protected int getRequestPermissionRequestCode() {
            return requestCode;
        }

        /**
         * With CAMERA declared in the manifest, asks for camera plus read and write storage;
         * otherwise asks only for write storage, since a permission missing from the manifest
         * cannot be granted at runtime.
         */
        @Override protected String[] getRequestedPermissions() {
            if (hasCameraPermissionInManifest(getActivity().getApplicationContext())) {
                return new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            } else if(hasCameraPermissionInManifest(getActivity().getApplicationContext())) {
                return new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            } else {
                return new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }
        }
        /**
         * Explains the refusal and offers the app settings screen, where the user can grant the
         * permission by hand; the negative button only dismisses.
         */
        @Override protected void showRationale(String... permissions) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dh_permission_title);
            // The message depends on whether CAMERA is declared, matching the permission set
            // chosen in getRequestedPermissions.
            builder.setMessage(hasCameraPermissionInManifest(getActivity().getApplicationContext()) ? R.string.dh_image_helper_permission_message_camera_with_camera :
                R.string.dh_image_helper_permission_message_camera_no_camera);
            builder.setNegativeButton(R.string.dh_permission_btn_negative, null);
            builder.setPositiveButton(R.string.dh_permission_error_btn_positive, (dialog, which) -> getActivity().startActivity(DhPermissionUtils.getLaunchSettingsIntent(getActivity())));
            builder.show();
        }
    }

    /**
     * Permission handler for the gallery path; it always asks for read and write storage.
     */
    public abstract static class PickImagePermissionHelper extends DhMultiPermissionHandler {

        private int requestCode;

        public PickImagePermissionHelper(Fragment fragment, int requestCode) {
            super(fragment);
            this.requestCode = requestCode;
        }

        public PickImagePermissionHelper(AppCompatActivity activity, int requestCode) {
            super(activity);
            this.requestCode = requestCode;
        }

        public PickImagePermissionHelper(Controller controller, int requestCode) {
            super(controller, requestCode);
        }

        @Override protected int getRequestPermissionRequestCode() {
            return requestCode;
        }

        @Override protected String[] getRequestedPermissions() {
            return new String[] {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
        }

        @Override protected void showRationale(String... permissions) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.dh_permission_title);
            builder.setMessage(R.string.dh_image_helper_permission_message_pic);
            builder.setNegativeButton(R.string.dh_permission_btn_negative, null);
            builder.setPositiveButton(R.string.dh_permission_error_btn_positive, (dialog, which) -> getActivity().startActivity(DhPermissionUtils.getLaunchSettingsIntent(getActivity())));
            builder.show();
        }
    }

    /**
     * Background task that turns a picked content URI into a scaled, rotated file in internal
     * storage.
     */
    public static class PickImageTask extends SimpleBackgroundTask<Void, File> {

        /**
         * Application context, used for file work and string lookup after the activity may be
         * gone.
         */
        private Context context;

        private DhImageInternalListener listener;

        private Uri uri;

        private int maxWidth;

        private int maxHeight;

        private int errorMessage;

        private PickImageTask(Activity activity, Uri uri, int maxWidth, int maxHeight, DhImageInternalListener listener, int errorMessage) {
            super(activity);
            this.uri = uri;
            this.listener = listener;
            this.context = activity.getApplicationContext();
            this.maxHeight = maxHeight;
            this.maxWidth = maxWidth;
            this.errorMessage = errorMessage;
        }

        /**
         * Uses the fragment-aware base constructor when a fragment hosts the helper, otherwise the
         * activity-only one.
         */
        public static PickImageTask newInstance(Activity activity, Fragment fragment, Uri uri, int maxWidth, int maxHeight, DhImageInternalListener listener,
            int errorMessage) {
            if (fragment == null) {
                return new PickImageTask(activity, uri, maxWidth, maxHeight, listener, errorMessage);
            } else {
                return new PickImageTask(activity, fragment, uri, maxWidth, maxHeight, listener, errorMessage);
            }
        }

        private PickImageTask(Activity activity, Fragment fragment, Uri uri, int maxWidth, int maxHeight, DhImageInternalListener listener, int errorMessage) {
            super(activity, fragment);
            this.uri = uri;
            this.listener = listener;
            this.context = activity.getApplicationContext();
            this.maxHeight = maxHeight;
            this.maxWidth = maxWidth;
            this.errorMessage = errorMessage;
        }

        /**
         * Tells the caller loading has started before onRun begins.
         */
        @Override protected void onPreExecute() {
            super.onPreExecute();
            this.listener.onImageSelectionLoading(true);
        }

        /**
         * The content is first copied into internal storage with the .jpg suffix, then scaled to
         * fit maxWidth and maxHeight and rotated; any exception in either step is logged and gives
         * null.
         */
        @Override protected File onRun(Void arg) {
            try {
                File resultFile = DhImageUtils.copyExternalFileToInternalStorage(context, uri, IMAGE_SUFFIX);
                resultFile = DhImageUtils.scaleAndRotateImageFile(resultFile, maxWidth, maxHeight);
                return resultFile;
            } catch (Exception e) {
                Timber.e(e, "Error selecting file");
            }
            return null;
        }

        /**
         * A null result becomes the pick error text; loading false is sent after the result, so
         * the caller sees completion or error first.
         */
        @Override protected void onSuccess(File result) {
            if (result == null) {
                listener.onImageSelectionError(context.getString(errorMessage));
            } else {
                listener.onImageSelectionCompleted(result);
            }
            this.listener.onImageSelectionLoading(false);
        }
    }

    /**
     * Background task that moves the camera temp file into internal storage, scales and rotates
     * it, and removes the temp file.
     */
    public static class CameraImageTask extends SimpleBackgroundTask<Void, File> {

        private File tempFile;

        private Context context;

        private DhImageInternalListener listener;

        private int maxWidth;

        private int maxHeight;

        private int errorMessage;

        private CameraImageTask(Activity activity, File tempFile, int maxWidth, int maxHeight, DhImageInternalListener listener, int errorMessage) {
            super(activity);
            this.tempFile = tempFile;
            this.listener = listener;
            this.context = activity.getApplicationContext();
            this.maxHeight = maxHeight;
            this.maxWidth = maxWidth;
            this.errorMessage = errorMessage;
        }

        public static CameraImageTask newInstance(Activity activity, Fragment fragment, File tempFile, int maxWidth, int maxHeight, DhImageInternalListener listener,
            int errorMessage) {
            if (fragment == null) {
                return new CameraImageTask(activity, tempFile, maxWidth, maxHeight, listener, errorMessage);
            } else {
                return new CameraImageTask(activity, fragment, tempFile, maxWidth, maxHeight, listener, errorMessage);
            }
        }

        private CameraImageTask(Activity activity, Fragment fragment, File tempFile, int maxWidth, int maxHeight, DhImageInternalListener listener, int errorMessage) {
            super(activity, fragment);
            this.tempFile = tempFile;
            this.listener = listener;
            this.context = activity.getApplicationContext();
            this.maxHeight = maxHeight;
            this.maxWidth = maxWidth;
            this.errorMessage = errorMessage;
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            this.listener.onImageSelectionLoading(true);
        }

        /**
         * The copy is scaled and rotated to the bounds, and the temp file is then deleted.
         */
        @Override protected File onRun(Void arg) {
            try {
                File resizedFile =
                    DhImageUtils.scaleAndRotateImageFile(DhImageUtils.copyTempFileToInternalStorage(tempFile, context), maxWidth, maxHeight);

                // After deletion, tempImageFilePath still names the removed file, so the next
                // getIntentCamera finds no file there and creates a new one.
                tempFile.delete();
                return resizedFile;
            } catch (Exception e) {
                Timber.e(e, "Error handling the camera file");
                // The temp file is removed on failure too, so a failed capture leaves nothing
                // behind.
                tempFile.delete();
            }
            return null;
        }

        /**
         * Same reporting as PickImageTask: null gives the camera error text, and loading false
         * always comes last.
         */
        @Override protected void onSuccess(File result) {
            if (result == null) {
                listener.onImageSelectionError(context.getString(errorMessage));
            } else {
                listener.onImageSelectionCompleted(result);
            }
            this.listener.onImageSelectionLoading(false);
        }
    }

    /**
     * Source-retained IntDef, so the allowed values 0, 1 and 2 are checked by lint only, never at
     * runtime.
     */
    @IntDef({ Type.BOTH, Type.CAMERA, Type.PICK }) @Retention(RetentionPolicy.SOURCE) public @interface Type {
        int BOTH = 0;

        int CAMERA = 1;

        int PICK = 2;
    }

    /**
     * Caller callbacks; loading true and false bracket each background task, and completion may
     * arrive later through the crop result when crop is on.
     */
    public interface ImageHelperListener {
        void onImageSelectionCompleted(File file);

        void onImageSelectionError(String message);

        void onImageSelectionLoading(boolean isLoading);
    }

    /**
     * Receives the camera temp path just before a launch, so the host can store it itself.
     */
    public interface ImageHelperTempFileNameListener {
        void onImageTempFilePathSet(String path);
    }
}
