/*
 * Reads and clears the preferences file with the same name that DhLoginFingerprintUtils passes to
 * Whorlwind's storage, so the checks here reflect what the fingerprint store has written under
 * each key.
 */
package com.ixlato.lib.biometrics.fingerprint;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlato.lib.component.utils.DhUtils;

import java.util.Map;

public class DhLoginPreferenceHandlerFingerprint {
    public static final String PREF_NAME = "auth_password_username_entered_prefs.xml";

    public static void clear (Context context) {
        // commit() writes synchronously, so the entries are gone when this returns.
        getSharedPreferences(context).edit().clear().commit();
    }

    private static SharedPreferences getSharedPreferences (Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** @param key The key the value was saved under*/
    public static boolean hasUsernamePasswordSaved (Context context, String key) {
        // A missing key yields null, and an empty string also counts as absent; both give false.
        return !DhUtils.isEmpty(getSharedPreferences(context).getString(key, null));
    }

    /** True if there is any value stored. */
    public static boolean hasValuesStored (Context context) {
        Map<String, ?> all = getSharedPreferences(context).getAll();
        return all != null && !all.isEmpty();
    }
}
