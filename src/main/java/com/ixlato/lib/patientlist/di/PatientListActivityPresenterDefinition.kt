/*
 * Assembles the patient list activity presenter from its contract interactor, the Rx2 scheduler
 * and the MVP error handler, all resolved from the scope each time this definition runs.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.DhPatientListActivityContract
import com.ixlato.lib.patientlist.ui.DhPatientListActivityPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PatientListActivityPresenterDefinition :
    (Scope, DefinitionParameters) -> DhPatientListActivityPresenter {
    override fun invoke(scope: Scope, params: DefinitionParameters): DhPatientListActivityPresenter {
        // Looked up by the contract interface, so the module must bind some interactor to
        // DhPatientListActivityContract.Interactor.
        val interactor = scope.get<DhPatientListActivityContract.Interactor>()
        val rx = scope.get<IObservableSchedulerRx2>()
        val errorHandler = scope.get<Mvp.ErrorHandler>()
        // Here the error handler comes before the scheduler, the reverse of the barcode presenter.
        return DhPatientListActivityPresenter(interactor, errorHandler, rx)
    }
}
