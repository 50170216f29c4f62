/*
 * Stores each user's setup as a JSON string in one private SharedPreferences file, under a key
 * made of a fixed prefix plus an id, and exposes it as an RxJava stream. An empty stored value
 * maps to a check-setup state and any other value is parsed into a census setup. The plain and Rx
 * preference handles are created on first use from the application context and then reused, so
 * every write and read goes through the same file.
 */
package com.ixlato.lib.chargecapture.ui.setup.preferences

import android.content.Context
import android.content.SharedPreferences
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.setup.CcSetup
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Observable

object DhCcPreferences {

    private const val PREFS = "dh_cc_preferences.xml"
    private const val KEY_DATA = "setup_data_"

    private var preferences: SharedPreferences? = null
    private var rxPreferences: RxSharedPreferences? = null

    private fun getPreferences(context: Context): SharedPreferences {
        if (preferences == null) {
            preferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        }
        return preferences!!
    }

    private fun getRxPreferences(context: Context): RxSharedPreferences {
        if (rxPreferences == null) {
            rxPreferences = RxSharedPreferences.create(getPreferences(context))
        }
        return rxPreferences!!
    }

    private fun internalSetSetup(context: Context, data: String, id: String) {
        getPreferences(context)
            .edit()
            .putString(KEY_DATA + id, data)
            .apply()
    }

    fun clearPreferences(context: Context) {
        // Clears every key in the file, not only the setup for one id.
        getRxPreferences(context).clear()
    }

    fun getSetup(context: Context, id: String): Observable<CcSetup> {
        return getRxPreferences(context)
            .getString(KEY_DATA + id)
            .asObservable()
            .distinctUntilChanged()
            .map { jsonString ->
                if (jsonString.isEmpty()) {
                    // A missing key reads as the library's default empty string, so both cleared
                    // ids and ids that were never saved end up here.
                    return@map CcSetup.CheckSetup()
                } else {
                    return@map CcSetup.Census(CcUserType.jsonToData(jsonString))
                }
            }
    }

    fun setEmptyUserSetup(context: Context, id: String) {
        internalSetSetup(context, "", id)
    }

    fun setSetup(context: Context, ccUser: CcUserType, id: String) {
        internalSetSetup(context, ccUser.dataToJson(), id)
    }

}
