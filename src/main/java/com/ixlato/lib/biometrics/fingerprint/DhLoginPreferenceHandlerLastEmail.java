/*
 * Remembers the last username entered in its own private preferences file, separate from the
 * fingerprint store; one setter writes it and one getter reads it back.
 */
package com.ixlato.lib.biometrics.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

public class DhLoginPreferenceHandlerLastEmail {
	private final static String PREF_NAME = "auth_last_username_entered_prefs.xml";

	private final static String LAST_USERNAME_ENTERED = "last_username_entered";

	@Nullable
	public static String getLastUsernameEntered (Context context) {
		// Returns null until setLastUsernameEntered has been called.
		return getSharedPreferences(context).getString(LAST_USERNAME_ENTERED, null);
	}

	private static SharedPreferences getSharedPreferences (Context context) {
		return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void setLastUsernameEntered (Context context, String email){
		// apply() writes to disk in the background, but a later getter in the same process sees
		// the new value at once.
		getSharedPreferences(context).edit().putString(LAST_USERNAME_ENTERED, email).apply();
	}
}
