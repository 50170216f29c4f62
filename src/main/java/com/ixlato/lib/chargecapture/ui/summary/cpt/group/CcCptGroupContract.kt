/*
 * Declares the view, presenter and interactor roles for listing CPT groups: the presenter loads
 * groups through the interactor by billing id, then passes them or the empty case to the view.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.group

import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptGroup
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Single

class CcCptGroupContract {

    interface View : Mvp.View {
        fun setGroups(groups: List<CcCptGroup>)
        fun onNoCptGroups()
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getGroups()
    }

    interface Interactor {
        fun getGroups(
            billingId: String
        ): Single<List<CcCptGroup>>
    }
}
