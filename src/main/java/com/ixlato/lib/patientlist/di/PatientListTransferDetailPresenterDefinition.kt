/*
 * Creates the transfer detail presenter by resolving its contract interactor, the Rx2 scheduler
 * and the MVP error handler from the scope. Each call builds a fresh presenter from those lookups.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.transferdetail.DhPatientListTransferDetailContract
import com.ixlato.lib.patientlist.ui.transferdetail.DhPatientListTransferDetailPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PatientListTransferDetailPresenterDefinition :
    (Scope, DefinitionParameters) -> DhPatientListTransferDetailPresenter {
    override fun invoke(
        scope: Scope,
        params: DefinitionParameters
    ): DhPatientListTransferDetailPresenter {
        // Fetched through DhPatientListTransferDetailContract.Interactor, so the module's binding
        // for that interface decides which interactor is used.
        val interactor = scope.get<DhPatientListTransferDetailContract.Interactor>()
        val rx = scope.get<IObservableSchedulerRx2>()
        val errorHandler = scope.get<Mvp.ErrorHandler>()
        // The constructor takes the error handler before the scheduler, as the other list
        // presenters do, but not the barcode presenter.
        return DhPatientListTransferDetailPresenter(interactor, errorHandler, rx)
    }
}
