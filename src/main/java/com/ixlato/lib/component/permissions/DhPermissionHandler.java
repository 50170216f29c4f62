package com.ixlato.lib.component.permissions;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.utils.DhUtils;

/**
 * Provides a mechanism for requesting permissions using the correct level of API.
 * This class seeks to ease the requesting of single permission requests.
 */
public abstract class DhPermissionHandler {
    /**
     * Minimum request code to be used.
     */
    public static final int MIN_REQUEST_CODE = 0;
    /**
     * Max integer value to be used. min value is 0 for these codes.
     */
    public static final int MAX_REQUEST_CODE = Integer.MAX_VALUE;
    /**
     * Permission requested by this handler.
     */
    private final String PERMISSION;
    /**
     * Permission request code defines the code for this permission request.
     * This is based on the permission request needed for this request.
     */
    private final int PERMISSION_REQUEST_CODE;
    /**
     * Activity used to make the request. We need access to this due to details
     * around the API for requesting these.
     */
    private AppCompatActivity mActivity;

    /**
     * Controller used to make the request. We need access to this due to details
     * around the API for requesting these.
     */
    private Controller mController;

    /**
     * Fragment used to make the request. We need access to this due to details
     * around the API for requesting these.
     */
    private Fragment mFragment;

    /**
     * Constructor used when request is being made from within a Controller.
     */
    protected DhPermissionHandler(Controller controller, int permissionRequestCode, String permission) {
        mController = controller;
        try {
            // The cast fails for a non-AppCompatActivity and is rethrown as IllegalStateException;
            // a null activity passes and leaves mActivity null.
            mActivity = (AppCompatActivity) controller.getActivity();
        } catch (ClassCastException e) {
            throw new IllegalStateException("To subclass DhPermissionHandler, it must " +
                    "be used with an Activity that subclasses AppCompatActivity");
        }

        PERMISSION = permission;
        PERMISSION_REQUEST_CODE = permissionRequestCode;
    }

    /**
     * Constructor used when request is being made from within a Fragment.
     */
    protected DhPermissionHandler(Fragment fragment, int permissionRequestCode, String permission) {
        mFragment = fragment;
        try {
            // A detached fragment yields a null context, which casts without error and leaves
            // mActivity null.
            mActivity = (AppCompatActivity) fragment.getContext();
        } catch (ClassCastException e) {
            throw new IllegalStateException("To subclass DhPermissionHandler, it must " +
                    "be used with an Activity that subclasses AppCompatActivity");
        }

        PERMISSION = permission;
        PERMISSION_REQUEST_CODE = permissionRequestCode;
    }

    /**
     * Constructor used when request is being made from within an Activity.
     */
    protected DhPermissionHandler(AppCompatActivity activity, int permissionRequestCode, String permission) {
        mActivity = activity;
        PERMISSION = permission;
        PERMISSION_REQUEST_CODE = permissionRequestCode;
    }

    /**
     * Activity which is being used to request the permission.
     * @return Activity to request permission.
     */
    protected AppCompatActivity getActivity() {
        return mActivity;
    }

    /**
     * Retrieves the controller that is being used to make the request.
     * @return Controller used to make the requests.
     */
    public Controller getController() {
        return mController;
    }

    /**
     * If initialized with a Fragment, will be Fragment which is being used
     * to request the permission.
     * @return Fragment to request permission.
     */
    protected Fragment getFragment() {
        return mFragment;
    }

    /**
     * Retrieves the request code for this permission request.
     * @return Code to use for requests.
     */
    protected final int getRequestPermissionRequestCode() {
        return PERMISSION_REQUEST_CODE;
    }

    /**
     * Retrieves the permission being requested.
     * @return Permission needed for this permission request.
     */
    public final String getRequestedPermission() {
        return PERMISSION;
    }

    /**
     * Called after the permission was granted.
     */
    protected abstract void onPermissionGranted();

    /**
     * Called after the permission was denied.
     */
    protected abstract void onPermissionDenied();

    /**
     * Called when the permission request changes.
     * @param requestCode Code which was requested.
     * @param permissions The permissions which were requested.
     * @param grantResults Grant result for each of the permission requests.
     * @return {@code true} if the request was handled by this handler.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read, matching the single-permission request.
        // An empty grantResults, from an interrupted or cancelled request, is treated as
        // denied.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else {
                onPermissionDenied();
            }

            return true;
        }

        return false;
    }

    /**
     * Allow for us to choose which request features is used.
     */
    protected void performPermissionRequest() {
        if (mFragment != null) {
            // The first non-null of fragment, controller and activity makes the request. Its
            // result must be forwarded here with the same code.
            mFragment.requestPermissions(new String[] { PERMISSION }, PERMISSION_REQUEST_CODE);
        } else if (mController != null) {
            mController.requestPermissions(new String[] { PERMISSION }, PERMISSION_REQUEST_CODE);
        } else {
            mActivity.requestPermissions(new String[] { PERMISSION }, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Requests a permission which is defined in the initializer of this class.
     */
    public void requestPermission() {
        // No dialog means the permission is already held or the device is below Marshmallow, so
        // granted fires at once. A shown rationale leads to neither callback.
        if (!shouldShowPermissionDialog()) {
            onPermissionGranted();
        }
    }

    /**
     * Determines if this permission should be shown. Requests them if they
     * need to be requested.
     * @return {@code true} if a permission is being requested.
     */
    protected boolean shouldShowPermissionDialog() {
        // When the permission is already held, the check short-circuits and the version check is
        // skipped.
        if (ContextCompat.checkSelfPermission(mActivity, PERMISSION) == PackageManager.PERMISSION_GRANTED || !DhUtils.isMarshmallowOrGreater()) {
            // If permission is available already, don't mess with the user
            // by asking for it.
            return false;
        }

        // shouldShowRationale has a side effect: when it returns true it has already called
        // showRationale. The system request is made only when no rationale was shown.
        if (!shouldShowRationale()) {
            performPermissionRequest();
        }

        // True in both cases, so requestPermission does not report granted while a dialog or
        // rationale is pending.
        return true;
    }

    /**
     * Determines if the rationale should be shown.
     * @return {@code true} if the rationale is already shown. If false,
     * it will show the permission request.
     */
    protected boolean shouldShowRationale() {
        // Unlike the multi-permission handler, this check also shows the rationale itself.
        if (mFragment != null && mFragment.shouldShowRequestPermissionRationale(PERMISSION)) {
            showRationale();
            return true;
        } else if (mController != null && mController.shouldShowRequestPermissionRationale(PERMISSION)) {
            showRationale();
            return true;
        } else {
            // Reached when the fragment or controller said false, so the activity gets the final
            // say.
            if (mActivity.shouldShowRequestPermissionRationale(PERMISSION)) {
                showRationale();
                return true;
            }
        }

        return false;
    }

    /**
     * Purely call to display the rationale for request permissions.
     */
    protected abstract void showRationale();
}
