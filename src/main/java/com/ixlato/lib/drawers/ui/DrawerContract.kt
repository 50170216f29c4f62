/*
 * Declares the view, presenter and interactor roles for the drawer screen: the presenter asks the
 * interactor for item lists and hands each result to the view's setDrawer.
 */
package com.ixlato.lib.drawers.ui

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Observable

class DrawerContract {

    interface View : Mvp.View {
        fun setDrawer(items: List<IDhSimpleRecyclerItem>)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getDrawer()
    }

    interface Interactor {
        fun getDrawer(moduleId: String): Observable<List<IDhSimpleRecyclerItem>>

        fun getDrawerProf(): Observable<List<IDhSimpleRecyclerItem>>
    }
}
