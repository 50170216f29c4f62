/*
 * Groups the MVP contract for the setup check: the presenter asks the interactor for a
 * Single<CcSetup> and passes the result to the view's setSetupState.
 */
package com.ixlato.lib.chargecapture.ui.setup

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.mvp2.Mvp
import io.reactivex.Single

class CcSetupContact {
    interface View : Mvp.View {
        fun setSetupState(setup: CcSetup)
    }

    interface Presenter : Mvp.Presenter<View> {
        fun getSetupState()
    }

    interface Interactor {
        fun getSetupState(ccUserSetupType: CcUserSetupType): Single<CcSetup>
    }
}
