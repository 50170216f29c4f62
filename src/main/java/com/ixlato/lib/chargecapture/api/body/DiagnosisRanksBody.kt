/*
 * Request body carrying an employee's diagnosis ordering as a list of bill code id and rank pairs,
 * serialized by Moshi.
 */
package com.ixlato.lib.chargecapture.api.body

import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.squareup.moshi.Json

/**
 * The items property goes out under the JSON key diagnosisRanks, not under its own name.
 */
data class DiagnosisRanksBody(
    @Json (name = "employeeId") val employeeId: String,
    @Json (name = "userName") val userName: String,
    @Json (name = "diagnosisRanks") val items: List<DiagnosisRankBodyItem>
) {

    /**
     * One entry per diagnosis; the secondary constructor lets the list be built by mapping each
     * CcDiagnosis through it.
     */
    data class DiagnosisRankBodyItem(
        @Json (name = "billDiagnosticCodeId") val billDiagnosticCodeId: String,
        @Json (name = "diagnosticRank") val diagnosticRank: Int
    ) {

        /**
         * Builds the api body item from a diagnosis' bill id and rank
         */
        constructor(diagnosis: CcDiagnosis) : this(
            billDiagnosticCodeId = diagnosis.billId,
            diagnosticRank = diagnosis.rank
        )

    }

}
