/*
 * Shares the presenter's view models through a replaying subject that hands the latest value to
 * each new subscriber. Both instance and post throw until reset runs.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis

import io.reactivex.subjects.BehaviorSubject
import io.reactivex.Observable

/**
 * Diagnoses subject through which the presenter posts its view models.
 */
object DiagnosesSubject {

    private var subject: BehaviorSubject<DiagnosesContract.ViewModel>? = null

    val instance: Observable<DiagnosesContract.ViewModel> get() = subject!!

    fun post(viewModel: DiagnosesContract.ViewModel) {
        subject!!.onNext(viewModel)
    }

    fun reset() {
        subject = null
        // Existing subscribers keep the old subject and miss later posts.
        subject = BehaviorSubject.create()
    }
}
