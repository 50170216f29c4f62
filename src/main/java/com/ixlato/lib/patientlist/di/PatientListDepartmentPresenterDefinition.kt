/*
 * Resolves the department presenter's three collaborators, namely its contract interactor, the Rx2
 * scheduler and the MVP error handler, from the scope and builds a new
 * DhPatientListDepartmentPresenter from them.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.department.DhPatientListDepartmentContract
import com.ixlato.lib.patientlist.ui.department.DhPatientListDepartmentPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PatientListDepartmentPresenterDefinition :
    (Scope, DefinitionParameters) -> DhPatientListDepartmentPresenter {
    override fun invoke(scope: Scope, params: DefinitionParameters): DhPatientListDepartmentPresenter {
        // Bound by DhPatientListDepartmentContract.Interactor, so whichever definition the module
        // registers for that interface is injected.
        val interactor = scope.get<DhPatientListDepartmentContract.Interactor>()
        val rx = scope.get<IObservableSchedulerRx2>()
        val errorHandler = scope.get<Mvp.ErrorHandler>()
        // Error handler is passed second and the scheduler third.
        return DhPatientListDepartmentPresenter(interactor, errorHandler, rx)
    }
}
