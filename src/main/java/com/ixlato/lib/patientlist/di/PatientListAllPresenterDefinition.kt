/*
 * Builds the all-patients presenter by pulling its contract interactor, the Rx2 scheduler and the
 * MVP error handler from the scope, then passing them to the constructor.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.allpatient.DhPatientListAllContract
import com.ixlato.lib.patientlist.ui.allpatient.DhPatientListAllPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PatientListAllPresenterDefinition :
    (Scope, DefinitionParameters) -> DhPatientListAllPresenter {
    override fun invoke(scope: Scope, params: DefinitionParameters): DhPatientListAllPresenter {
        // Requested through DhPatientListAllContract.Interactor rather than the concrete class, so
        // that interface needs a binding in the module.
        val interactor = scope.get<DhPatientListAllContract.Interactor>()
        val rx = scope.get<IObservableSchedulerRx2>()
        val errorHandler = scope.get<Mvp.ErrorHandler>()
        // Order is interactor, error handler, scheduler; swapping the last two would not match
        // this constructor.
        return DhPatientListAllPresenter(interactor, errorHandler, rx)
    }
}
