/*
 * Creates the worklist presenter by resolving its contract interactor, the Rx2 scheduler and the
 * MVP error handler from the scope; the definition parameters are not used.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.worklist.DhPatientListWorklistContract
import com.ixlato.lib.patientlist.ui.worklist.DhPatientListWorklistPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PatientListWorklistPresenterDefinition :
    (Scope, DefinitionParameters) -> DhPatientListWorklistPresenter {
    override fun invoke(scope: Scope, params: DefinitionParameters): DhPatientListWorklistPresenter {
        // Looked up by DhPatientListWorklistContract.Interactor, so the module's binding for that
        // interface is what gets injected.
        val interactor = scope.get<DhPatientListWorklistContract.Interactor>()
        val rx = scope.get<IObservableSchedulerRx2>()
        val errorHandler = scope.get<Mvp.ErrorHandler>()
        // The error handler precedes the scheduler in this constructor call.
        return DhPatientListWorklistPresenter(interactor, errorHandler, rx)
    }
}
