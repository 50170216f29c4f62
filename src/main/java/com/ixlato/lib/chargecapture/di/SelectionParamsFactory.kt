/*
 * Packs a selection Type and a CcUserType into Koin parameters for the interactor lookup;
 * SelectionInteractorDefinition picks each back out by its type.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.selection.CcSelectionContract
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf

/**
 * Supplies the parameters for the selection interactor lookup.
 */
internal class SelectionParamsFactory(
    private val paramType: CcSelectionContract.Type,
    private val paramUserType: CcUserType
) : () -> DefinitionParameters {

    override fun invoke() = parametersOf(
        paramType,
        paramUserType
    )
}
