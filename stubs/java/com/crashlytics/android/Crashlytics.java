/*
 * Stand-in for com.crashlytics.android.Crashlytics (com.crashlytics.sdk.android:crashlytics), which no
 * registry here serves. Nothing is uploaded: keys are kept in memory and log lines and exceptions go to
 * the device log (android.util.Log, tag "Crashlytics"). Only what the app calls.
 */
package com.crashlytics.android;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";
    private static final Map<String, String> KEYS = new ConcurrentHashMap<>();

    public static void setString(String key, String value) {
        if (value == null) {
            KEYS.remove(key);
        } else {
            KEYS.put(key, value);
        }
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority, TAG, (tag == null ? "" : tag + ": ") + message);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal", throwable);
    }
}
