/*
 * Describes the storage permission request made before a media download: a fixed request code,
 * write and read external storage, and a rationale dialog. The rationale's positive button starts
 * the intent from DhPermissionUtils.getLaunchSettingsIntent. The class stays abstract so each
 * caller supplies onPermissionResponse, which is where DhMediaDownloadHelper starts the download.
 */
package com.ixlato.lib.medialibrary.download;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.permissions.DhMultiPermissionHandler;
import com.ixlato.lib.component.permissions.DhPermissionUtils;
import com.ixlato.lib.medialibrary.R;

public abstract class DhMediaDownloadPermissionHelper extends DhMultiPermissionHandler {

    /**
     * Fixed code returned to the base handler; DhMediaDownloadHelper forwards each permission
     * result to its current helper along with the code.
     */
    private static final int PERMISSION_REQUEST_CODE = 5810;

    public DhMediaDownloadPermissionHelper(Fragment fragment) {
        super(fragment);
    }

    public DhMediaDownloadPermissionHelper(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected int getRequestPermissionRequestCode() {
        return PERMISSION_REQUEST_CODE;
    }

    @Override
    protected String[] getRequestedPermissions() {
        return new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE};
    }

    @Override
    protected void showRationale(String... permissions) {
        // Built on getActivity, so the host must be attached when the rationale shows; the
        // negative button only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dh_permission_title);
        builder.setMessage(R.string.dh_media_download_permission_rational_message);
        builder.setNegativeButton(R.string.dh_permission_btn_negative, null);
        builder.setPositiveButton(R.string.dh_permission_error_btn_positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().startActivity(DhPermissionUtils.getLaunchSettingsIntent(getActivity()));
            }
        });
        builder.show();
    }
}
