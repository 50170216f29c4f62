/*
 * Wraps one BulkConfirmParams as a Koin parameter supplier, so that one definition can forward it
 * when resolving another.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.ui.bulkcontinuing.confirm.BulkConfirmParams

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

internal class BulkConfirmParamsProvider(private val params: BulkConfirmParams) : Function0<DefinitionParameters> {

    override fun invoke() = parametersOf(params)
}
