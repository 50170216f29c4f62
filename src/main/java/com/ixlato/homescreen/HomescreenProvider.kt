/*
 * Declares a homescreen source keyed by profile and module id: a sync that emits Booleans, a read
 * that emits view data, and its backing repository.
 */
package com.ixlato.homescreen

import com.ixlato.homescreen.data.DhHomescreenRepository
import com.ixlato.homescreen.view.HomescreenContract
import io.reactivex.Observable

interface HomescreenProvider {

    fun syncHomescreen(profileId : String, moduleId: String): Observable<Boolean>

    fun getHomescreen(profileId : String, moduleId: String): Observable<HomescreenContract.ViewData>

    val repository: DhHomescreenRepository
}
