/*
 * Creates a PatientBarcodePresenter by resolving its contract interactor, the Rx2 scheduler and
 * the MVP error handler from the scope; params is ignored.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.patientlist.ui.barcode.PatientBarcodeContract
import com.ixlato.lib.patientlist.ui.barcode.PatientBarcodePresenter
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object PatientBarcodePresenterDefinition :
    (Scope, DefinitionParameters) -> PatientBarcodePresenter {
    override fun invoke(scope: Scope, params: DefinitionParameters): PatientBarcodePresenter {
        // Resolved by the contract interface, so whatever the module binds to
        // PatientBarcodeContract.Interactor is injected here.
        val interactor = scope.get<PatientBarcodeContract.Interactor>()
        val rx = scope.get<IObservableSchedulerRx2>()
        val errorHandler = scope.get<Mvp.ErrorHandler>()
        // Unlike the other presenters in this package, this constructor takes the scheduler before
        // the error handler.
        return PatientBarcodePresenter(interactor, rx, errorHandler)
    }
}
