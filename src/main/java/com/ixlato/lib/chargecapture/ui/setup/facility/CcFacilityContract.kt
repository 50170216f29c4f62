/*
 * Declares the MVP roles for the facility setup screen. The presenter loads, selects and toggles
 * facilities, and the interactor returns the facility list as a Single for both fetch and toggle.
 * The view receives the whole CcUserSetupType rather than a bare list.
 */
package com.ixlato.lib.chargecapture.ui.setup.facility

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.api.responses.FacilityInfo
import com.ixlato.lib.mvp2.Mvp

import io.reactivex.Single

class CcFacilityContract {

    interface View : Mvp.View {

        fun callActivityOnFacilitySelected(ccSetupUser: CcUserSetupType)

        fun setFacilities(ccSetupUser: CcUserSetupType)
    }

    interface Presenter : Mvp.Presenter<View> {

        fun getFacilities(forceLoad: Boolean)

        fun onFacilitySelected(facility: FacilityInfo)

        fun toggleFacility(facility: FacilityInfo)
    }

    interface Interactor {

        fun getFacilities(ccSetupUser: CcUserSetupType): Single<List<FacilityInfo>>

        fun toggleFacility(ccSetupUser: CcUserSetupType, facilityToggled: FacilityInfo): Single<List<FacilityInfo>>
    }
}
