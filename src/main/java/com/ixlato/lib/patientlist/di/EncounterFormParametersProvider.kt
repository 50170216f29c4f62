/*
 * Wraps one EncounterFormParams as Koin DefinitionParameters so that they can be forwarded to a
 * nested lookup.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.ui.encounter.form.EncounterFormParams
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

class EncounterFormParametersProvider(
    private val params: EncounterFormParams

): Function0<DefinitionParameters> {
    override fun invoke(): DefinitionParameters = parametersOf(params)

}
