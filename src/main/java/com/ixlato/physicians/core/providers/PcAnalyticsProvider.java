/*
 * Answers the analytics library's questions about the signed-in user by reading login preferences
 * on every call, so the values follow logins and logouts without any caching. Both token methods
 * return the same stored auth token, and the extra post data and headers are left as null.
 */
package com.ixlato.physicians.core.providers;

import android.content.Context;

import com.ixlato.analytics.DhAnalyticsSingleton;
import com.ixlato.analytics.DhAnalyticsTracker;
import com.ixlato.lib.login.DhLoginPreferenceHandler;
import com.google.gson.JsonObject;

import java.util.Map;

public class PcAnalyticsProvider implements
        DhAnalyticsSingleton.TokenProvider, DhAnalyticsTracker.Provider {

    private final Context context;

    public PcAnalyticsProvider(Context c) {
        // Keeps the application context, so the provider does not hold on to a caller's activity.
        this.context = c.getApplicationContext();
    }

    @Override
    public String getAnalyticsAuthToken() {
        return DhLoginPreferenceHandler.getAuthToken(context);
    }

    @Override
    public String getCurrentAuthToken() {
        return DhLoginPreferenceHandler.getAuthToken(context);
    }

    @Override
    public String getCurrentUserId() {
        return DhLoginPreferenceHandler.getUserId(context);
    }

    @Override
    public JsonObject getArbitraryPostData() {
        return null;
    }

    @Override
    public Map<String, String> getAnalyticsHeaders() {
        return null;
    }
}
