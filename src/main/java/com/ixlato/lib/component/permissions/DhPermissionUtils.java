package com.ixlato.lib.component.permissions;

import android.content.Context;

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
}
