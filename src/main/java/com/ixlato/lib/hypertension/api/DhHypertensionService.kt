package com.ixlato.lib.hypertension.api

import com.ixlato.lib.hypertension.models.DhHypertensionCalcAnswers
import io.reactivex.Observable

interface DhHypertensionService {

    /**
     * Returns DhHypertensionCalcAnswers wrapped in Observable; callers depend only on this interface.
     */
    fun getResults(): Observable<DhHypertensionCalcAnswers>

}
