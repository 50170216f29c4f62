/*
 * Persists FCM registration state in a private SharedPreferences file: the token, whether it
 * reached the server, and whether the failure notification may be shown. Each accessor looks the
 * file up by name on every call. Each writer uses commit(), which writes synchronously, so a read
 * right after a write sees the new value. An empty string stands for "no token".
 */
package com.ixlato.lib.push.fcm

import android.content.Context
import android.content.SharedPreferences

/**
 * Shared preferences for the GCM helpers.
 */
object DhFcmPrefs {

  /**
   * Name of the preferences file. Changing it leaves previously stored state unread.
   */
  private const val PREF_KEY_NAME = "dh_fcm_prefs.xml"
  private const val KEY_REG_TOKEN = "reg_token"
  private const val KEY_SHOW_ERROR = "show_error"
  private const val KEY_SYNCED_WITH_SERVER = "synced_with_server"

  /** Clears all preference values. */
  @JvmStatic
  fun clear(context: Context) {
    // Writes default values rather than removing keys. The show-error value of true matches the
    // default in shouldShowError.
    setRegistrationTokenInPrefs(context, "")
    setShouldShowError(context, true)
    setTokenSyncedWithServer(context, false)
  }

  @JvmStatic
  fun getRegistrationTokenFromPrefs(context: Context): String? {
    // Yields an empty string when no token is stored. Callers test the result with
    // TextUtils.isEmpty.
    return getSharedPreferences(context).getString(KEY_REG_TOKEN, "")
  }

  @JvmStatic
  private fun getSharedPreferences(context: Context): SharedPreferences {
    return context.getSharedPreferences(PREF_KEY_NAME, Context.MODE_PRIVATE)
  }

  @JvmStatic
  fun isTokenSyncedWithServer(context: Context): Boolean {
    // Defaults to false, so a fresh install counts as unsynced and triggers a send.
    return getSharedPreferences(context).getBoolean(KEY_SYNCED_WITH_SERVER, false)
  }

  @JvmStatic
  fun setRegistrationTokenInPrefs(context: Context, token: String?) {
    // A null token is stored as an empty string, so readers only ever see an empty string for a
    // missing token.
    getSharedPreferences(context).edit().putString(KEY_REG_TOKEN, token ?: "").commit()
  }

  @JvmStatic
  fun setShouldShowError(context: Context, showError: Boolean) {
    // commit() blocks the calling thread until the write finishes. Its boolean result is
    // discarded.
    getSharedPreferences(context).edit().putBoolean(KEY_SHOW_ERROR, showError).commit()
  }

  @JvmStatic
  fun setTokenSyncedWithServer(context: Context, synced: Boolean) {
    getSharedPreferences(context).edit().putBoolean(KEY_SYNCED_WITH_SERVER, synced).commit()
  }

  @JvmStatic
  fun shouldShowError(context: Context): Boolean {
    // Defaults to true, so error notifications appear until the user taps Dismiss once.
    return getSharedPreferences(context).getBoolean(KEY_SHOW_ERROR, true)
  }

}
