/*
 * Wraps one BulkSelectionParams as Koin DefinitionParameters so that a definition can forward them
 * to a nested lookup.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.ui.bulkcontinuing.selection.BulkSelectionParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

class BulkSelectionParametersProvider(
    private val params: BulkSelectionParams

): Function0<DefinitionParameters> {
    override fun invoke(): DefinitionParameters {
        return parametersOf(params)
    }

}
