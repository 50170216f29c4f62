/*
 * Stores profile form JSON in a private SharedPreferences file, one entry per key and ProfileType.
 * It exposes each entry as an RxJava stream that emits again whenever the stored value changes.
 * init must run first, because every other member uses the lateinit preference fields.
 */
package com.ixlato.lib.profile.data

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.ixlato.lib.component.utils.DhOptional
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.profile.ProfileType
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Observable

@SuppressLint("ApplySharedPref")
object ProfileFormPreferenceRepository : DhProfileFormRepository {

    private const val PREF_NAME = "dh_profile_pref.xml"
    private lateinit var preferences: SharedPreferences
    private lateinit var rxPreferences: RxSharedPreferences

    @JvmStatic
    fun init(context: Context): ProfileFormPreferenceRepository {
        preferences = context.applicationContext.getSharedPreferences(
            PREF_NAME,
            Context.MODE_PRIVATE
        )
        rxPreferences = RxSharedPreferences.create(preferences)

        return this
    }

    /**
     * For example, key "42" with SETTINGS gives "42_settings_profile_form".
     */
    private fun buildKey(key: String, type: ProfileType): String {
        return when (type) {
            ProfileType.SETUP -> {
                "${key}_setup_profile_form"
            }
            ProfileType.SETTINGS -> {
                "${key}_settings_profile_form"
            }
        }
    }

    override fun getProfileForm(key: String, type: ProfileType): Observable<DhOptional<IEntryForm>> {
        return getProfileFormJson(key, type).map { jsonDoptional ->
            val entryForm: IEntryForm? = jsonDoptional.item?.let { json ->
                DhFormBuilderSingleton.getInstance().getEntryForm(json)!!
            }
            DhOptional(entryForm)
        }
    }

    override fun getProfileFormJson(key: String, type: ProfileType): Observable<DhOptional<String>> {
        // A missing value reads as the "" default and becomes an empty optional, so absent and
        // empty strings look the same. Any emission equal to the previous one is dropped.
        return rxPreferences.getString(buildKey(key, type), "")
            .asObservable()
            .map { DhOptional(if (it.isEmpty()) null else it) }
            .distinctUntilChanged()
    }

    override fun saveProfileFormJson(key: String, type: ProfileType, formJson: String?) {
        // commit writes synchronously. A null formJson removes the entry, and the stream then
        // reports it as empty.
        preferences.edit().putString(buildKey(key, type), formJson).commit()
    }

    override fun clear() {
        // Removes every entry in this preference file, for all keys and both types.
        preferences.edit().clear().commit()
    }
}
