package com.ixlato.homescreen.data

import com.ixlato.homescreen.models.HsScreen
import io.reactivex.Observable

interface DhHomescreenRepository {

    /**
     * Fetch homescreen from local storage.
     */
    fun getHomescreen(profileId : String, moduleId: String): Observable<HsScreen>

    /**
     * Stores the screen under the same profile and module pair that getHomescreen reads.
     */
    fun saveHomescreen(profileId : String, moduleId : String, hsScreen: HsScreen)

    /**
     * Clear all data.
     */
    fun clear()
}
