package com.ixlato.lib.component.permissions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Helpers for the permission rationale and settings screens.
 */
public final class DhPermissionUtils {

    private DhPermissionUtils() {
    }

    /**
     * The app's label as the launcher shows it, for use in rationale texts.
     */
    public static String getApplicationName(Context context) {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    /**
     * Opens this app's page in the system settings, where a permanently denied permission can be granted.
     */
    public static Intent getLaunchSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }
}
