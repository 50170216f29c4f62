/*
 * Response body whose JSON key "calculators" maps to groups, left null when absent.
 */
package com.ixlato.lib.calculator2.api

import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.ixlato.lib.calculator2.models.DhCalcGroups
import com.squareup.moshi.Json

data class DhCalculator2Response (
        @Json(name = "calculators")
        val groups: DhCalcGroups? = null
) : DhBaseApi2Response()
