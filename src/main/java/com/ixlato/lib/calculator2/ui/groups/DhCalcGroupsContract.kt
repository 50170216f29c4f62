/*
 * Declares the groups screen's roles: the interactor emits the groups as an Observable, the
 * presenter requests them, and the view receives them in setTopGroups.
 */
package com.ixlato.lib.calculator2.ui.groups

import com.ixlato.lib.calculator2.models.DhCalcGroups
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Observable

class DhCalcGroupsContract {

    interface Interactor {
        fun getTopGroups(): Observable<DhCalcGroups>
    }

    interface Presenter : Mvp.Presenter<View> {

        fun getTopGroups()

    }

    interface View : Mvp.View {

        fun setTopGroups(top: DhCalcGroups)

    }

}
