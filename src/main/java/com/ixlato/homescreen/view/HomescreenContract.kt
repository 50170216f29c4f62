/*
 * Defines the home screen's MVP roles. The presenter triggers loading, the interactor supplies
 * ViewData as a stream plus a separate sync result, and the view renders each ViewData.
 */
package com.ixlato.homescreen.view

import com.ixlato.homescreen.models.HsScreen
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Observable

class HomescreenContract {
    interface View : Mvp.View {
        fun setHomescreen(viewData: ViewData)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getHomescreen()
    }

    interface Interactor {
        fun getHomescreen(): Observable<ViewData>

        fun syncHomescreen(): Observable<Boolean>
    }

    /**
     * Because ViewData is a data class, its equality is structural, which the interactor's
     * distinctUntilChanged relies on.
     */
    data class ViewData(
            val homescreen: HsScreen,
            val showSubtitle: Boolean,
            val subtitle: String
    )
}
