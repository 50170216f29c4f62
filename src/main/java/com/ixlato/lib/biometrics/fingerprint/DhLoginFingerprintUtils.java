package com.ixlato.lib.biometrics.fingerprint;

import android.content.Context;

import com.squareup.whorlwind.SharedPreferencesStorage;
import com.squareup.whorlwind.Whorlwind;

import okio.ByteString;

import timber.log.Timber;

public class DhLoginFingerprintUtils {
    /**
     * Used as both the storage file name and the Whorlwind name. It must equal
     * DhLoginPreferenceHandlerFingerprint.PREF_NAME so that clear() and the lookups there cover
     * this data.
     */
    private final static String PREF_NAME = "auth_password_username_entered_prefs.xml";

    /**
     * @param context Any valid context.
     * @return New instance of {@link Whorlwind}.
     */
    public static Whorlwind createWhorlLogin (Context context) {
        // The application context keeps the Whorlwind instance from holding on to an Activity.
        Context contextApp = context.getApplicationContext();
        return Whorlwind.create(contextApp,
                new SharedPreferencesStorage(contextApp, PREF_NAME), PREF_NAME);
    }

    /**
     * Returns false and logs the key when secure storage is unavailable. Otherwise it returns true
     * once the write is issued.
     */
    static boolean saveValue (Whorlwind wrl, String key, String value){
        if (wrl.canStoreSecurely()) {
            wrl.write(key, ByteString.encodeUtf8(value))
                    .blockingAwait();
            return true;
        } else {
            Timber.e("Error cannot save value for key: %s", key);
            return false;
        }
    }

	/**
	 * Saves the user email and password to be retrieved later with a fingerprint
	 *
	 * @param context  Any valid context.
	 * @param key      The key e.g. an email to be saved with the value.
	 * @param value    The value e.g. a password tied to the email.
	 */
    public static boolean saveValue (Context context, String key, String value){
		return saveValue(createWhorlLogin(context), key, value);
	}

}
