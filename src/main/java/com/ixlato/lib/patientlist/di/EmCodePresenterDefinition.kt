/*
 * Koin definition for the EM code presenter. It ignores the passed parameters and resolves the
 * interactor, error handler and Rx scheduler from the scope.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.emcode.DhPatientListEmCodeContract
import com.ixlato.lib.patientlist.ui.emcode.DhPatientListEmCodePresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EmCodePresenterDefinition: Function2<Scope, DefinitionParameters, DhPatientListEmCodePresenter> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): DhPatientListEmCodePresenter {
        val interactor: DhPatientListEmCodeContract.Interactor = p1.get()
        val errHandler: Mvp.ErrorHandler = p1.get();
        val rxScheduler: IObservableSchedulerRx2 = p1.get()

        // This constructor takes the error handler before the scheduler, which is the reverse of
        // the bulk selection and encounter presenters, so keep this order when editing.
        return DhPatientListEmCodePresenter(interactor, errHandler, rxScheduler)
    }

}
