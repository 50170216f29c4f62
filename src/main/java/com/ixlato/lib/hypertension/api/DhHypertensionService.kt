package com.ixlato.lib.hypertension.api

import com.ixlato.lib.hypertension.models.DhHypertensionCalcAnswers
import e.a.o

interface DhHypertensionService {

    /**
     * Returns DhHypertensionCalcAnswers wrapped in o; callers depend only on this interface.
     */
    fun getResults(): o<DhHypertensionCalcAnswers>

}
