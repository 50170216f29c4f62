package com.squareup.whorlwind;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import okio.ByteString;

/**
 * Stand-in for whorlwind's SharedPreferencesStorage (the whorlwind library is not served by any registry).
 * Keeps each value as a Base64 string under its name in the named SharedPreferences file.
 */
public final class SharedPreferencesStorage {
    private final SharedPreferences preferences;

    public SharedPreferencesStorage(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    ByteString get(String name) {
        String stored = preferences.getString(name, null);
        return stored == null ? null : ByteString.of(Base64.decode(stored, Base64.NO_WRAP));
    }

    void put(String name, ByteString value) {
        if (value == null) {
            preferences.edit().remove(name).commit();
        } else {
            preferences.edit().putString(name, Base64.encodeToString(value.toByteArray(), Base64.NO_WRAP)).commit();
        }
    }
}
