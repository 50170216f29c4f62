/*
 * Stores the logged-in user's session fields as static helpers over a private SharedPreferences
 * file named by PREF_NAME. login writes each field of an IDhLoginUser, clear resets them, and
 * getLoggedInUser reads them back into a DhLoginUser. Every setter and clear method opens its own
 * editor and calls apply, so each field is a separate write.
 */
package com.ixlato.lib.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixlato.lib.login.model.DhLoginUser;
import com.ixlato.lib.login.model.IDhLoginUser;

public class DhLoginPreferenceHandler
{
    private static final String PREF_NAME = "auth_prefs.xml";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_AUTH_TOKEN = "auth_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_MUST_CHANGE_PASSWORD = "must_change_password";
    private static final String KEY_FULL_NAME = "full_name";
    private static final String KEY_FIRST_NAME = "first_name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_TERMS_ACCEPTED = "terms_accepted";
    private static final String KEY_USERNAME = "username";

    /**
     * After this, string fields read as null, mustChangePassword reads true and the terms flag
     * reads false, the same as on a fresh install.
     */
    public static void clear(final Context context)
    {
        clearAuthToken(context);
        clearEmail(context);
        clearFullName(context);
        clearMustChangePassword(context);
        clearUserId(context);
        clearTermsAcceptedSetup(context);
        clearFirstName(context);
        clearLastName(context);
        clearUsername(context);
    }

    public static void clearAuthToken(final Context context)
    {
        // Putting a null string is treated like removing the key, so getAuthToken then returns its
        // null default.
        getSharedPreferences(context).edit().putString(KEY_AUTH_TOKEN, null).apply();
    }

    public static void clearEmail(final Context context)
    {
        getSharedPreferences(context).edit().putString(KEY_EMAIL, null).apply();
    }


    public static void clearFirstName(final Context context)
    {
        getSharedPreferences(context).edit().putString(KEY_FIRST_NAME, null).apply();
    }

    public static void clearFullName(final Context context)
    {
        getSharedPreferences(context).edit().putString(KEY_FULL_NAME, null).apply();
    }

    public static void clearLastName(final Context context)
    {
        getSharedPreferences(context).edit().putString(KEY_LAST_NAME, null).apply();
    }

    public static void clearMustChangePassword(final Context context)
    {
        // Resetting stores true, the same default that mustChangePassword returns, so a cleared
        // value and a never-set value read alike.
        getSharedPreferences(context).edit().putBoolean(KEY_MUST_CHANGE_PASSWORD, true).apply();
    }

    public static void clearTermsAcceptedSetup(final Context context)
    {
        // Resetting stores false, matching the default in isTermsAcceptedSetup.
        getSharedPreferences(context).edit().putBoolean(KEY_TERMS_ACCEPTED, false).apply();
    }

    public static void clearUserId(final Context context)
    {
        getSharedPreferences(context).edit().putString(KEY_USER_ID, null).apply();
    }

    public static void clearUsername(final Context context)
    {
        getSharedPreferences(context).edit().putString(KEY_USERNAME, null).apply();
    }

    public static String getAuthToken(final Context context)
    {
        return getSharedPreferences(context).getString(KEY_AUTH_TOKEN, null);
    }

    public static String getEmail(final Context context)
    {
        return getSharedPreferences(context).getString(KEY_EMAIL, null);
    }

    public static String getFirstName(final Context context)
    {
        return getSharedPreferences(context).getString(KEY_FIRST_NAME, null);
    }

    public static String getFullName(final Context context)
    {
        return getSharedPreferences(context).getString(KEY_FULL_NAME, null);
    }

    public static String getLastName(final Context context)
    {
        return getSharedPreferences(context).getString(KEY_LAST_NAME, null);
    }

    public static IDhLoginUser getLoggedInUser(final Context context)
    {
        // Each builder value is read with a separate call to SharedPreferences. After clear, this
        // returns null strings, acceptedTerms false and mustChangePassword true.
        return new DhLoginUser.Builder()
                .acceptedTerms(isTermsAcceptedSetup(context))
                .authToken(getAuthToken(context))
                .email(getEmail(context))
                .firstName(getFirstName(context))
                .lastName(getLastName(context))
                .mustChangePassword(mustChangePassword(context))
                .remoteId(getUserId(context))
                .username(getUsername(context))
                .build();
    }

    private static SharedPreferences getSharedPreferences(final Context context)
    {
        // Using the application context means the preferences are not tied to the Activity or
        // other Context passed in. MODE_PRIVATE limits the file to this app.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getUserId(final Context context)
    {
        return getSharedPreferences(context).getString(KEY_USER_ID, null);
    }

    public static String getUsername(final Context context)
    {
        return getSharedPreferences(context).getString(KEY_USERNAME, null);
    }

    public static boolean isTermsAcceptedSetup(final Context context)
    {
        return getSharedPreferences(context).getBoolean(KEY_TERMS_ACCEPTED, false);
    }

    public static void login(final Context context, final IDhLoginUser user)
    {
        // user must be non-null. Each field is saved with its own apply, so the nine writes are
        // separate rather than one commit.
        setAuthToken(context, user.getAuthToken());
        setEmail(context, user.getEmail());
        setFullName(context, user.getFullName());
        setMustChangePassword(context, user.isMustChangePassword());
        setUserId(context, user.getRemoteId());
        setTermsAcceptedSetup(context, user.isAcceptedTerms());
        setFirstName(context, user.getFirstName());
        setLastName(context, user.getLastName());
        setUsername(context, user.getUsername());
    }

    public static boolean mustChangePassword(final Context context)
    {
        // Defaults to true, so a user who was never saved is reported as needing a password
        // change.
        return getSharedPreferences(context).getBoolean(KEY_MUST_CHANGE_PASSWORD, true);
    }

    public static void setAuthToken(final Context context, final String authToken)
    {
        getSharedPreferences(context).edit().putString(KEY_AUTH_TOKEN, authToken).apply();
    }

    public static void setEmail(final Context context, final String email)
    {
        getSharedPreferences(context).edit().putString(KEY_EMAIL, email).apply();
    }

    public static void setFirstName(final Context context, final String value)
    {
        getSharedPreferences(context).edit().putString(KEY_FIRST_NAME, value).apply();
    }

    public static void setFullName(final Context context, final String fullName)
    {
        getSharedPreferences(context).edit().putString(KEY_FULL_NAME, fullName).apply();
    }

    public static void setLastName(final Context context, final String value)
    {
        getSharedPreferences(context).edit().putString(KEY_LAST_NAME, value).apply();
    }

    public static void setMustChangePassword(final Context context, final boolean mustChangePassword)
    {
        getSharedPreferences(context).edit().putBoolean(KEY_MUST_CHANGE_PASSWORD, mustChangePassword).apply();
    }

    public static void setTermsAcceptedSetup(final Context context, final boolean termsAccepted)
    {
        getSharedPreferences(context).edit().putBoolean(KEY_TERMS_ACCEPTED, termsAccepted).apply();
    }

    public static void setUserId(final Context context, final String userId)
    {
        getSharedPreferences(context).edit().putString(KEY_USER_ID, userId).apply();
    }

    public static void setUsername(final Context context, final String value)
    {
        getSharedPreferences(context).edit().putString(KEY_USERNAME, value).apply();
    }
}
