/*
 * Koin definition for the group list presenter, built from the group interactor, Rx scheduler and
 * error handler resolved from the scope.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.grouplist.DhPatientListGroupContract
import com.ixlato.lib.patientlist.ui.grouplist.DhPatientListGroupPresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object GroupPresenterDefinition: Function2<Scope, DefinitionParameters, DhPatientListGroupPresenter> {
    override fun invoke(scope: Scope, p2: DefinitionParameters): DhPatientListGroupPresenter {
        val interactor: DhPatientListGroupContract.Interactor = scope.get()
        val rx: IObservableSchedulerRx2 = scope.get()
        val errHandler: Mvp.ErrorHandler = scope.get()

        // The error handler is passed before the scheduler, which differs from the order in which
        // they are resolved above; the constructor expects this order.
        return DhPatientListGroupPresenter(interactor, errHandler, rx)
    }

}
