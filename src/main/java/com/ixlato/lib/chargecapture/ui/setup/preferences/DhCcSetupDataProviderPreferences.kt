/*
 * Implements the setup provider over the shared preference store, keying every read, write and
 * clear by the username from the singleton's parameter provider.
 */
package com.ixlato.lib.chargecapture.ui.setup.preferences

import android.content.Context
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.DhCcSingleton
import com.ixlato.lib.chargecapture.ui.setup.CcSetup
import io.reactivex.Observable

class DhCcSetupDataProviderPreferences(
    private val context: Context
) : DhCcSetupDataProvider {

    /**
     * Captured once at construction, but getUsername() is called anew on each operation, so each
     * call uses whatever username the provider returns at that moment.
     */
    private val userNameProvider: DhCcSingleton.ParamProvider = DhCcSingleton.getInstance().paramProvider

    override fun clearSetup() {
        DhCcPreferences.setEmptyUserSetup(context, userNameProvider.getUsername())
    }

    override fun getSetup(): Observable<CcSetup> {
        return DhCcPreferences.getSetup(context, userNameProvider.getUsername())
    }

    override fun saveSetup(ccUserType: CcUserType) {
        DhCcPreferences.setSetup(context, ccUserType, userNameProvider.getUsername())
    }

}
