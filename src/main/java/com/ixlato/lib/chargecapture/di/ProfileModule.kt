package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.profile.CcProfileContract
import com.ixlato.lib.chargecapture.ui.profile.CcProfileInteractor
import com.ixlato.lib.chargecapture.ui.profile.CcProfileParams
import org.koin.core.module.Module

/**
 * Registers the profile bindings on the given module. Both are factories, so every lookup builds a
 * new instance.
 */
internal object ProfileModule : (Module) -> Unit {

    /**
     * The interactor needs a CcUserType among its parameters. Without one, first throws
     * NoSuchElementException.
     */
    override fun invoke(module: Module) {

        //
        // Interactor
        //
        module.factory<CcProfileContract.Interactor>(definition = ProfileInteractorFactory)

        //
        // Presenter
        //
        module.factory<CcProfileContract.Presenter>(definition = ProfilePresenterDefinition)
    }
}
