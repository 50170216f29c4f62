/*
 * Produces the transfer history interactor, handing it the DhPatientListService resolved from the
 * scope; the incoming definition parameters are ignored, and get throws if the service is absent.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.transferhistory.DhPatientListTransferHistoryInteractor
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PatientListTransferHistoryInteractorDefinition :
    (Scope, DefinitionParameters) -> DhPatientListTransferHistoryInteractor {
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): DhPatientListTransferHistoryInteractor =
        DhPatientListTransferHistoryInteractor(
            scope.get<DhPatientListService>()
        )
}
