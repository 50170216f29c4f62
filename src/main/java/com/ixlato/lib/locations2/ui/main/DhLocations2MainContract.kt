/*
 * Defines the MVP contract for the main locations screen. The presenter is asked for the main
 * screen, the interactor supplies it as an Observable of items, and the view receives that list
 * through setMainScreen.
 */
package com.ixlato.lib.locations2.ui.main

import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Observable

class DhLocations2MainContract {

    interface View : Mvp.View {
        fun setMainScreen(items: List<DhLocations2Item>)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getMainScreen()
    }

    interface Interactor {
        fun getMainScreen(): Observable<List<DhLocations2Item>>
    }
}
