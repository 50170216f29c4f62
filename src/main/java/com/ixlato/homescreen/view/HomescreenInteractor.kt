/*
 * Adapts the homescreen provider to the interactor contract for a fixed profile and module. The
 * provider defaults to the singleton's, but the caller can pass another.
 */
package com.ixlato.homescreen.view

import com.ixlato.homescreen.DhHomescreenSingleton
import com.ixlato.homescreen.HomescreenProvider
import io.reactivex.Observable

class HomescreenInteractor(
        private val profileId: String,
        private val moduleId: String,
        private val provider: HomescreenProvider = DhHomescreenSingleton.getInstance().provider
) : HomescreenContract.Interactor {

    override fun getHomescreen(): Observable<HomescreenContract.ViewData> {
        // distinctUntilChanged drops a ViewData equal to the previous one, so re-emitting
        // identical content does not redraw the view.
        return provider.getHomescreen(profileId, moduleId).distinctUntilChanged()
    }

    override fun syncHomescreen(): Observable<Boolean> {
        return provider.syncHomescreen(profileId, moduleId)
    }

}
