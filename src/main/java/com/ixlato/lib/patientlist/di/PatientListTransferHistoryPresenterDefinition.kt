/*
 * Builds the transfer history presenter from three scope lookups: its contract interactor, the Rx2
 * scheduler and the MVP error handler. No value is taken from the definition parameters.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.transferhistory.DhPatientListTransferHistoryContract
import com.ixlato.lib.patientlist.ui.transferhistory.DhPatientListTransferHistoryPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PatientListTransferHistoryPresenterDefinition :
    (Scope, DefinitionParameters) -> DhPatientListTransferHistoryPresenter {
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): DhPatientListTransferHistoryPresenter {
        // Resolved by DhPatientListTransferHistoryContract.Interactor, which must have a binding
        // in the module.
        val interactor = scope.get<DhPatientListTransferHistoryContract.Interactor>()
        val rx = scope.get<IObservableSchedulerRx2>()
        val errorHandler = scope.get<Mvp.ErrorHandler>()
        // Arguments are interactor, error handler, scheduler; that order must match this
        // presenter's constructor.
        return DhPatientListTransferHistoryPresenter(interactor, errorHandler, rx)
    }
}
