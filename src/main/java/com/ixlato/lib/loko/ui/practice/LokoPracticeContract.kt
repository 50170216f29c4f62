/*
 * Sets out the view, presenter and interactor roles for the practice details screen. The
 * interactor supplies the list items and records the practice as recent.
 */
package com.ixlato.lib.loko.ui.practice

import com.ixlato.lib.loko.ui.adapter.LokoListItem
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Completable
import io.reactivex.Single

class LokoPracticeContract {
    interface View : Mvp.View {
        fun setPracticeInfo(infoItems: List<LokoListItem>)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getPracticeInfo()
    }

    interface Interactor {
        fun getPracticeInfo(): Single<List<LokoListItem>>
        fun saveToRecents(): Completable
    }
}
