/*
 * Caches homescreens as JSON strings in a private SharedPreferences file, one entry per profile
 * and module pair. init must run before any other call, because it sets the lateinit preferences,
 * Gson and Rx wrapper, and it returns the object itself as the repository. Reads are Observables
 * that emit on subscribe and again whenever that key changes, mapping empty or unparsable values
 * to HsScreen.EMPTY. Writes and clears use commit, so they complete on the calling thread before
 * returning.
 */
package com.ixlato.homescreen.data

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.ixlato.homescreen.models.HsScreen
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.f2prateek.rx.preferences2.RxSharedPreferences
import io.reactivex.Observable

@SuppressLint("ApplySharedPref")
object HomescreenPreferenceRepository : DhHomescreenRepository {

    private const val PREF_NAME = "dh_homescreen_pref.xml"

    private lateinit var preferences : SharedPreferences
    private lateinit var gson : Gson
    private lateinit var rxPreferences : RxSharedPreferences

    /**
     * For example, profile "p1" and module "m2" give the key "p1_m2".
     */
    private fun createKey(profileId: String, moduleId: String) : String = profileId + "_" + moduleId

    @JvmStatic
    fun init(context: Context): DhHomescreenRepository {
        // Only fields marked with Expose are stored or restored.
        gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        // The application context is used so the preferences outlive any activity passed in.
        preferences = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        rxPreferences = RxSharedPreferences.create(preferences)
        return this
    }

    override fun clear() {
        preferences.edit().clear().commit()
    }

    override fun getHomescreen(
        profileId: String,
        moduleId: String
    ): Observable<HsScreen> = rxPreferences.getString(createKey(profileId, moduleId), "").let { preference ->
        // asObservable reads before it listens for changes: read again once it listens, each read as it
        // is delivered, so that a save in between is not lost
        Observable.merge(preference.asObservable(), Observable.just("")).map { preference.get() }
    }
        .map {
            // A key that was never saved reads as the empty default and yields EMPTY.
            if (it.isEmpty()) HsScreen.EMPTY
            else {
                try {
                    gson.fromJson(it, HsScreen::class.java)
                } catch (e : Exception) {
                    // Stored JSON that no longer matches HsScreen also yields EMPTY.
                    HsScreen.EMPTY
                }
            }
        }

    override fun saveHomescreen(profileId: String, moduleId: String, hsScreen: HsScreen) {
        // Each save replaces the previous value for the key, and open getHomescreen streams for it
        // emit the new screen.
        preferences.edit().putString(createKey(profileId, moduleId), gson.toJson(hsScreen))
            .commit()
    }
}
