package com.ixlato.lib.chargecapture.ui.summary.diagnosis

import e.a.l0.a_2
import io.reactivex.Observable

/**
 * Diagnoses subject through which the presenter posts its view models.
 */
object DiagnosesSubject {

    private var subject: a_2<DiagnosesContract.ViewModel>? = null

    /**
     * Throws if reset has not run yet, since the subject starts null.
     */
    val instance: Observable<DiagnosesContract.ViewModel> get() = subject!!

    fun post(viewModel: DiagnosesContract.ViewModel) {
        subject!!.onNext(viewModel)
    }

    fun reset() {
        subject = null
        subject = a_2.c()
    }
}
