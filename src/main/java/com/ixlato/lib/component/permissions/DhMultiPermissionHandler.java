package com.ixlato.lib.component.permissions;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.utils.DhUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which handles request multiple permissions.
 */
public abstract class DhMultiPermissionHandler {
    /**
     * Minimum request code to be used.
     */
    public static final int MIN_REQUEST_CODE = 0;
    /**
     * Max integer value to be used. min value is 0 for these codes.
     */
    public static final int MAX_REQUEST_CODE = Integer.MAX_VALUE;
    /**
     * Permissions requested by this handler.
     */
    private final String[] PERMISSIONS;
    /**
     * Permission request code defines the code for this permission request.
     * This is based on the permission request needed for this request.
     */
    private final int PERMISSIONS_REQUEST_CODE;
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
     * @param controller Controller which is making the request.
     */
    protected DhMultiPermissionHandler(Controller controller, final int requestCode) {
        mController = controller;

        try {
            // A controller whose activity is not an AppCompatActivity fails here as an
            // IllegalStateException. A null activity casts without error and leaves mActivity
            // null.
            mActivity = (AppCompatActivity) controller.getActivity();
        } catch (ClassCastException e) {
            throw new IllegalStateException("To subclass DhPermissionHandler, it must " +
                    "be used with an Activity that subclasses AppCompatActivity");
        }

        // This abstract method runs inside the base constructor, before any subclass field
        // initializers, so an override must not read subclass instance state.
        PERMISSIONS = getRequestedPermissions();
        // Only this constructor takes the code as an argument; the other two ask
        // getRequestPermissionRequestCode() during construction, with the same restriction on
        // subclass state.
        PERMISSIONS_REQUEST_CODE = requestCode;
    }

    /**
     * Constructor used when request is being made from within a Fragment.
     * @param fragment Fragment which is making the request.
     */
    protected DhMultiPermissionHandler(Fragment fragment) {
        mFragment = fragment;
        try {
            // A detached fragment has no context. The null casts without error, and mActivity
            // stays null.
            mActivity = (AppCompatActivity) fragment.getContext();
        } catch (ClassCastException e) {
            throw new IllegalStateException("To subclass DhPermissionHandler, it must " +
                    "be used with an Activity that subclasses AppCompatActivity");
        }

        PERMISSIONS = getRequestedPermissions();
        PERMISSIONS_REQUEST_CODE = getRequestPermissionRequestCode();
    }

    /**
     * Constructor used when request is being made from within an Activity.
     * @param activity Activity which is making the request.
     */
    protected DhMultiPermissionHandler(AppCompatActivity activity) {
        mActivity = activity;
        PERMISSIONS = getRequestedPermissions();
        PERMISSIONS_REQUEST_CODE = getRequestPermissionRequestCode();
    }

    /**
     * Handles if the list contains an entry.
     * @param curPermission This is the permission to find.
     * @param permissions List to check to see if the curPermission is present.
     * @return {@code true} if the permission was in the array.
     */
    private boolean isPresent(String curPermission, String[] permissions) {
        // Linear scan. Entries of permissions must be non-null because equals is called on them;
        // curPermission may be null.
        for (String permission : permissions) {
            if (permission.equals(curPermission)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Converts a list of strings to an array of strings.
     * @param stringList List to convert.
     * @return Empty array if no items are specified.
     */
    private String[] listToArray(List<String> stringList) {
        return stringList.toArray(new String[stringList.size()]);
    }

    /**
     * If initialized with an activity, will be activity which is being used
     * to request the permission.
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
     * Called with the result of the permission request.
     * @param grantedPermissions Permission requested that were accepted.
     * @param deniedPermissions Permission requested that were denied.
     */
    protected abstract void onPermissionResponse(String[] grantedPermissions, String [] deniedPermissions);

    /**
     * Called when the permission request changes.
     * @param requestCode Code which was requested.
     * @param permissions The permissions which were requested.
     * @param grantResults Grant result for each of the permission requests.
     * @return {@code true} if the request was handled by this handler.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other code are left alone and false is returned, so the caller can pass
        // them on to another handler.
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();

            // grantResults is read by the same index as permissions, so it must be at least as
            // long.
            for (int i = 0, length = permissions.length; i < length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }

            // Permissions missing from the result are resolved by their current state
            if (permissions.length != PERMISSIONS.length) {
                // The result can be shorter because shouldShowPermissionDialog requests only a
                // subset. E.g. for A, B, C where C was already granted and B needed a rationale,
                // only A is requested; C then lands in granted and B in denied.
                for (String permission : PERMISSIONS) {
                    if (!isPresent(permission, permissions)) {
                        if (ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED) {
                            granted.add(permission);
                        } else {
                            denied.add(permission);
                        }
                    }
                }
            }

            // Both arrays are built from lists here, so neither is null on this path, though
            // either may be empty.
            onPermissionResponse(listToArray(granted), listToArray(denied));
            return true;
        }

        return false;
    }

    /**
     * Allow for us to choose which request features is used.
     * @param permissionsList Each permission to be requested.
     */
    protected void performPermissionRequest(String[] permissionsList) {
        // The first non-null of fragment, controller and activity makes the request. The result
        // arrives through that same owner and must be forwarded to onRequestPermissionsResult.
        if (mFragment != null) {
            mFragment.requestPermissions(permissionsList, PERMISSIONS_REQUEST_CODE);
        } else if (mController != null) {
            mController.requestPermissions(permissionsList, PERMISSIONS_REQUEST_CODE);
        } else {
            mActivity.requestPermissions(permissionsList, PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Requests a permission which is defined in the initializer of this class.
     */
    public void requestPermission() {
        // With nothing to ask, every configured permission is reported as granted and denied is
        // passed as null. Implementations must accept a null denied array.
        if (!shouldShowPermissionDialog()) {
            onPermissionResponse(PERMISSIONS, null);
        }
    }

    /**
     * Determines if this permission should be shown. Requests them if they
     * need to be requested.
     * @return {@code true} if a permission is being requested.
     */
    protected boolean shouldShowPermissionDialog() {
        // An empty permission list needs no request and leads straight to the all-granted
        // response.
        if (PERMISSIONS.length == 0) {
            return false;
        }

        // Below Marshmallow this block is skipped and false is returned, so every permission is
        // reported as granted.
        if (DhUtils.isMarshmallowOrGreater()) {
            List<String> displayRationale = new ArrayList<>();
            List<String> displayRequest = new ArrayList<>();

            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                    // Determines if it should show the rationale or not. It
                    // should show it if it's an option or it hasn't been seen yet.
                    if (shouldShowRationale(permission)) {
                        displayRationale.add(permission);
                    } else {
                        displayRequest.add(permission);
                    }
                }
            }

            // The request dialog takes priority. When any permission needs it, the rationale group
            // is not shown in this pass and is resolved later from current state in
            // onRequestPermissionsResult.
            if (displayRequest.size() > 0) {
                // These need the request dialog to be shown. Request it!
                performPermissionRequest(listToArray(displayRequest));
                return true;
            } else if (displayRationale.size() > 0) {
                // A rationale exists. Display it.
                showRationale(listToArray(displayRationale));
                return true;
            }
        }

        return false;
    }

    /**
     * Purely call to display the rationale for request permissions.
     * @param permissionsList Permission which needs a rationale to be shown.
     */
    protected abstract void showRationale(String ... permissionsList);

    /**
     * Retrieves the request code for this permission request.
     * @return Code to use for requests.
     */
    protected abstract int getRequestPermissionRequestCode();

    /**
     * Retrieves the permissions being requested.
     * @return Permissions needed for this permission request.
     */
    protected abstract String[] getRequestedPermissions();

    /**
     * Determines if the rationale should be shown for a permission.
     * @param curPermission Permission to check.
     * @return {@code true} if the rationale should be shown.
     */
    protected boolean shouldShowRationale(String curPermission) {
        // The fragment, then the controller, is asked first. If either says false, the activity is
        // still consulted, so any one of them can trigger a rationale.
        if (mFragment != null && mFragment.shouldShowRequestPermissionRationale(curPermission)) {
            return true;
        } else if (mController != null && mController.shouldShowRequestPermissionRationale(curPermission)) {
            return true;
        } else {
            return mActivity.shouldShowRequestPermissionRationale(curPermission);
        }
    }
}
