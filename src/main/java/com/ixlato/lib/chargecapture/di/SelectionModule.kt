/*
 * Registers the selection interactor and presenter as Koin factories, so every lookup builds a new
 * instance through the matching definition object.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.selection.CcSelectionContract
import org.koin.core.module.Module

internal object SelectionModule : (Module) -> Unit {

    override fun invoke(module: Module) {

        //
        // Interactor
        //
        module.factory<CcSelectionContract.Interactor>(definition = SelectionInteractorDefinition)

        //
        // Presenter
        //
        module.factory<CcSelectionContract.Presenter>(definition = SelectionPresenterDefinition)
    }
}
