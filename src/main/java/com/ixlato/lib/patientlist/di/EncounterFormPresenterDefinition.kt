/*
 * Koin definition for the encounter form presenter. It reads the caller's EncounterFormParams,
 * forwards them to the interactor lookup, and resolves the Rx scheduler and error handler from the
 * scope.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormContract
import com.ixlato.lib.patientlist.ui.encounter.form.DhEncounterFormPresenter
import com.ixlato.lib.patientlist.ui.encounter.form.EncounterFormParams
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object EncounterFormPresenterDefinition: Function2<Scope, DefinitionParameters, DhEncounterFormPresenter> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): DhEncounterFormPresenter {
        // Throws NoSuchElementException when the caller supplies no EncounterFormParams.
        val params: EncounterFormParams = p2.values.first { it is EncounterFormParams } as EncounterFormParams
        // The params are rewrapped so that the interactor lookup gets them;
        // EncounterFormInteractorDefinition, for one, reads them and fails without them.
        val parameters = EncounterFormParametersProvider(params)

        val interactor: DhEncounterFormContract.Interactor = p1.get(parameters = parameters)
        val rx: IObservableSchedulerRx2 = p1.get()
        val error: Mvp.ErrorHandler = p1.get()

        return DhEncounterFormPresenter(interactor, rx, error)
    }

}
