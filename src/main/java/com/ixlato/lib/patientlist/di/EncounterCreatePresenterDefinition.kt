/*
 * Koin definition for the encounter create presenter, which is built from the interactor, Rx
 * scheduler and error handler in the scope.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.encounter.create.DhEncounterCreateContract
import com.ixlato.lib.patientlist.ui.encounter.create.DhEncounterCreatePresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EncounterCreatePresenterDefinition: Function2<Scope, DefinitionParameters, DhEncounterCreatePresenter> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): DhEncounterCreatePresenter {
        val interactor: DhEncounterCreateContract.Interactor = p1.get()
        val rx: IObservableSchedulerRx2 = p1.get();
        val error: Mvp.ErrorHandler = p1.get()

        // The argument order here is interactor, scheduler, then error handler; the group and EM
        // code presenters take the error handler second.
        return DhEncounterCreatePresenter(interactor, rx, error)
    }

}
