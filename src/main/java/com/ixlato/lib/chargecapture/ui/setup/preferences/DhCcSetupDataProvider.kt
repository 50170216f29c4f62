/*
 * Abstracts storing, reading and clearing the setup of one implicit user, with reads exposed as an
 * observable stream.
 */
package com.ixlato.lib.chargecapture.ui.setup.preferences

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.setup.CcSetup
import io.reactivex.Observable

interface DhCcSetupDataProvider {

    fun clearSetup()

    fun getSetup(): Observable<CcSetup>

    fun saveSetup(ccUserType: CcUserType)

}
