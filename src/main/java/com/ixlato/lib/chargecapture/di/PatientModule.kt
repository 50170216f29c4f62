/*
 * Registers the patient-search and matched-patient interactors and presenters with a Koin module
 * when invoked. Each presenter definition resolves its interactor through the container and
 * forwards the runtime parameter it received, so a caller supplies parameters only to the
 * presenter: a CcUserType and a view model for the patient presenter, and CcPatientSearchParams
 * for the matched one. None of the four bindings has a qualifier. Each is a factory declared with
 * override disabled, so each contract type is bound once, by type alone.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.patient.CcPatientContract
import com.ixlato.lib.chargecapture.ui.patient.CcPatientInteractor
import com.ixlato.lib.chargecapture.ui.patient.CcPatientPresenter
import com.ixlato.lib.chargecapture.ui.patient.CcPatientSearchParams
import com.ixlato.lib.chargecapture.ui.patient.match.CcMatchedPatientContract
import com.ixlato.lib.chargecapture.ui.patient.match.CcMatchedPatientInteractor
import com.ixlato.lib.chargecapture.ui.patient.match.CcMatchedPatientPresenter
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.definition.Options
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf

internal object PatientModule : (Module) -> Unit {

    override fun invoke(scope: Module) {
        val interactor = BeanDefinition<CcPatientContract.Interactor>(null, null, CcPatientContract.Interactor::class)
        // Only the CcUserType comes from the caller's parameters; the API client is resolved from
        // the container.
        interactor.definition = {
            val type = it.values.first { value -> value is CcUserType } as CcUserType
            CcPatientInteractor(type, get(IChargeCaptureClient::class, null, null))
        }
        interactor.kind = Kind.Factory
        // Not created at start; no override of existing definitions
        scope.declareDefinition(interactor, Options(false, false))

        val presenter = BeanDefinition<CcPatientContract.Presenter>(null, null, CcPatientContract.Presenter::class)
        // Both values are picked by type from the parameters passed in, so their order does not
        // matter; if either is missing, first throws NoSuchElementException and no presenter is
        // built.
        presenter.definition = {
            val type = it.values.first { value -> value is CcUserType } as CcUserType
            val viewModel = it.values.first { value -> value is CcPatientContract.ViewModel } as CcPatientContract.ViewModel

            CcPatientPresenter(
                get(CcPatientContract.Interactor::class, null, { parametersOf(type) }),
                viewModel,
                type,
                get(IObservableSchedulerRx2::class, null, null),
                get(Mvp.ErrorHandler::class, null, null)
            )
        }
        presenter.kind = Kind.Factory
        scope.declareDefinition(presenter, Options(false, false))

        val matchedInteractor = BeanDefinition<CcMatchedPatientContract.Interactor>(null, null, CcMatchedPatientContract.Interactor::class)
        // Fails with NoSuchElementException when no CcPatientSearchParams is among the parameters.
        matchedInteractor.definition = {
            val params = it.values.first { value -> value is CcPatientSearchParams } as CcPatientSearchParams
            CcMatchedPatientInteractor(params, get(IChargeCaptureClient::class, null, null))
        }
        matchedInteractor.kind = Kind.Factory
        scope.declareDefinition(matchedInteractor, Options(false, false))

        val matchedPresenter = BeanDefinition<CcMatchedPatientContract.Presenter>(null, null, CcMatchedPatientContract.Presenter::class)
        matchedPresenter.definition = {
            val params = it.values.first { value -> value is CcPatientSearchParams } as CcPatientSearchParams
            CcMatchedPatientPresenter(
                get(CcMatchedPatientContract.Interactor::class, null, { parametersOf(params) }),
                get(IObservableSchedulerRx2::class, null, null),
                get(Mvp.ErrorHandler::class, null, null)
            )
        }
        matchedPresenter.kind = Kind.Factory
        scope.declareDefinition(matchedPresenter, Options(false, false))
    }
}
