/*
 * Each subclass names one setup step and carries the CcUserSetupType that step applies to.
 */
package com.ixlato.lib.chargecapture.ui.setup

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.CcUserType

/**
 * Sealed class that encapsulates the initial setup process for the Charge capture app.
 */
sealed class CcSetup private constructor(open val ccUserSetup: CcUserSetupType) {
    /**
     * Takes no arguments and always starts from CcUserSetupType.NEW.
     */
    class CheckSetup : CcSetup(CcUserSetupType.NEW)

    data class Billing(override val ccUserSetup: CcUserSetupType) : CcSetup(ccUserSetup)
    data class Provider(override val ccUserSetup: CcUserSetupType) : CcSetup(ccUserSetup)

    data class Facility(override val ccUserSetup: CcUserSetupType) : CcSetup(ccUserSetup)

    /**
     * Stores a CcUserType and derives the base ccUserSetup from it with toSettingsSetupType.
     */
    data class Census(val ccUser: CcUserType) : CcSetup(ccUser.toSettingsSetupType())
}
