package com.ixlato.lib.loko.ui.practice

import com.ixlato.lib.loko.ui.adapter.LokoListItem
import com.ixlato.lib.mvp2.Mvp
import e.a.b_2
import e.a.x

/**
 * Groups the view, presenter and interactor interfaces for the practice screen.
 */
class LokoPracticeContract {
    interface View : Mvp.View {
        fun setPracticeInfo(infoItems: List<LokoListItem>)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getPracticeInfo()
    }

    interface Interactor {
        fun getPracticeInfo(): x<List<LokoListItem>>
        fun saveToRecents(): b_2
    }
}
