/*
 * Holds one process-wide Logout that DhLogoutActivity reads. Apps call init with a non-null Logout
 * before any logout starts.
 */
package com.ixlato.lib.logout;

import android.content.Context;
import android.content.Intent;

import io.reactivex.Observable;

public class DhLogoutSingleton {
    /**
     * The instance is created eagerly, so the null check in getInstance never fires.
     */
    private static DhLogoutSingleton sInstance = new DhLogoutSingleton();
    private Logout logout;

    private DhLogoutSingleton() {
    }

    public static DhLogoutSingleton getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Error you need to call init");
        }

        return sInstance;
    }

    /**
     * Each call replaces any Logout set by an earlier call.
     */
    public static void init(final Logout logout) {
        if (logout == null) {
            throw new IllegalArgumentException("Error logout cannot be null");
        }
        sInstance.logout = logout;
    }

    public Logout getLogout() {
        return logout;
    }

    public interface Logout {
        Observable<Boolean> getLogoutObservable();

        Observable<Boolean> getAutoLogoutObservable();

        Intent getLaunchIntentAutoLogout(final Context context);

        Intent getLaunchIntentLogout(final Context context);
    }
}
