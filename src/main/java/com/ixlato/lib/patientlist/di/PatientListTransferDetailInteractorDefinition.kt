/*
 * Builds the transfer detail interactor from the Android Context and the DhPatientListService,
 * both taken from the scope; the definition parameters go unused.
 */
package com.ixlato.lib.patientlist.di

import android.content.Context
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.transferdetail.DhPatientListTransferDetailInteractor
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PatientListTransferDetailInteractorDefinition :
    (Scope, DefinitionParameters) -> DhPatientListTransferDetailInteractor {
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): DhPatientListTransferDetailInteractor {
        // Returns the Context registered with Koin at startup; Koin fails here if no Android
        // context was registered.
        val context: Context = scope.androidContext()
        val service = scope.get<DhPatientListService>()
        // Context comes first, then the service, matching the constructor's positional parameters.
        return DhPatientListTransferDetailInteractor(context, service)
    }
}
