/*
 * A CPT code needs modifier handling if it has modifiers, the facility has global CPT modifiers,
 * or billing requires supervision.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.shared

import com.ixlato.lib.chargecapture.api.responses.CptCode

object CptCodeUtils {
    fun cptHasModifiers(code: CptCode, params: CptCodeParams): Boolean {
        return code.hasModifiers() || params.facility.hasGlobalCptModifiers
                || params.billingInfo.isSupervisionRequired
    }
}
