/*
 * Reacts to API errors reported by the network layer by starting the auto-logout screen. This
 * happens for a 401, or for a 426 passed to handleGlobalErrorAll, but only while the current
 * tracked activity is in the foreground. Each handler returns true when it acted and false
 * otherwise, which includes every status other than 426 in handleGlobalErrorAll.
 */
package com.ixlato.physicians.core.providers;

import android.content.Context;

import com.ixlato.lib.api2.DhApi2Singleton;
import com.ixlato.lib.component.DhLifecycleTracker;
import com.ixlato.lib.logout.DhLogoutActivity;

import okhttp3.ResponseBody;

public class PcGlobalErrorHandler implements DhApi2Singleton.GlobalErrorHandler {

    private final Context context;
    private final DhLifecycleTracker lifecycleTracker;

    public PcGlobalErrorHandler(Context c, DhLifecycleTracker tracker) {
        this.context = c;
        this.lifecycleTracker = tracker;
    }

    private boolean handleGlobalError426(int statusCode) {
        // Both conditions are required: a 426 while in the background, or any other code, returns
        // false without starting anything.
        if (statusCode == 426 && isAppInForeground()) {
            context.startActivity(DhLogoutActivity.getLaunchIntentAutoLogout(context));
            return true;
        } else {
            return false;
        }
    }

    private boolean isAppInForeground() {
        // Only the most recent tracked activity is checked; having no tracked activity counts as
        // background.
        DhLifecycleTracker.Tracker tracker = lifecycleTracker.getCurrentActivity();
        // lifecycle states STARTED, RESUMED and CREATED count as foreground
        return tracker != null &&
                (tracker.getState() == DhLifecycleTracker.State.STARTED
                        || tracker.getState() == DhLifecycleTracker.State.RESUMED
                        || tracker.getState() == DhLifecycleTracker.State.CREATED);
    }

    @Override
    public boolean handleGlobalError401(ResponseBody errorBody, String httpCodeString) {
        // only logout if the app is in the foreground
        if (isAppInForeground()) {
            context.startActivity(DhLogoutActivity.getLaunchIntentAutoLogout(this.context));
            return true;
        }
        return false;
    }

    @Override
    public boolean handleGlobalErrorAll(ResponseBody errorBody, int statusCode, String httpCodeString) {
        return handleGlobalError426(statusCode);
    }
}
