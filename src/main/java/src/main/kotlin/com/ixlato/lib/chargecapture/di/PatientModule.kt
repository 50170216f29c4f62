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
import k.a.c.e.b_2
import k.a.c.e.d_2
import k.a.c.e.e_2
import k.a.c.h.a_2

internal object PatientModule : (a_2) -> Unit {

    override fun invoke(scope: a_2) {
        // No qualifier, so this is the only CcPatientContract.Interactor definition here.
        val interactor = b_2<CcPatientContract.Interactor>(null, null, CcPatientContract.Interactor::class)
        interactor.a {
            // The user type must be passed as a definition parameter; first throws
            // NoSuchElementException when it is absent.
            val type = it.a().first { value -> value is CcUserType } as CcUserType
            CcPatientInteractor(type, a(IChargeCaptureClient::class, null, null))
        }
        interactor.a(d_2.Factory)
        // Not created at start; no override of existing definitions
        scope.a(interactor, e_2(false, false))

        val presenter = b_2<CcPatientContract.Presenter>(null, null, CcPatientContract.Presenter::class)
        presenter.a {
            val type = it.a().first { value -> value is CcUserType } as CcUserType
            // The view model must be passed as a parameter as well, or first throws.
            val viewModel = it.a().first { value -> value is CcPatientContract.ViewModel } as CcPatientContract.ViewModel

            // The interactor definition reads CcUserType from its parameters, so type is
            // forwarded; resolving it without them would fail in first.
            CcPatientPresenter(
                a(CcPatientContract.Interactor::class, null, { k.a.c.i.b_2.a(type) }),
                viewModel,
                type,
                a(IObservableSchedulerRx2::class, null, null),
                a(Mvp.ErrorHandler::class, null, null)
            )
        }
        presenter.a(d_2.Factory)
        scope.a(presenter, e_2(false, false))

        val matchedInteractor = b_2<CcMatchedPatientContract.Interactor>(null, null, CcMatchedPatientContract.Interactor::class)
        matchedInteractor.a {
            // CcPatientSearchParams must be among the parameters, otherwise first throws.
            val params = it.a().first { value -> value is CcPatientSearchParams } as CcPatientSearchParams
            CcMatchedPatientInteractor(params, a(IChargeCaptureClient::class, null, null))
        }
        matchedInteractor.a(d_2.Factory)
        scope.a(matchedInteractor, e_2(false, false))

        val matchedPresenter = b_2<CcMatchedPatientContract.Presenter>(null, null, CcMatchedPatientContract.Presenter::class)
        matchedPresenter.a {
            val params = it.a().first { value -> value is CcPatientSearchParams } as CcPatientSearchParams
            // params is forwarded because the matched interactor definition reads it from its
            // parameters.
            CcMatchedPatientPresenter(
                a(CcMatchedPatientContract.Interactor::class, null, { k.a.c.i.b_2.a(params) }),
                a(IObservableSchedulerRx2::class, null, null),
                a(Mvp.ErrorHandler::class, null, null)
            )
        }
        matchedPresenter.a(d_2.Factory)
        scope.a(matchedPresenter, e_2(false, false))
    }
}
