/*
 * Registers the setup screens' Koin bindings on the module it is given. The billing, facility and
 * provider interactors and presenters are built by separate definition objects. The setup
 * interactor and presenter are built inline. Every binding is a factory, so each request creates a
 * new instance instead of reusing one. Each binding is keyed by its contract interface, so
 * consumers must request the interface type and not the concrete class.
 */
package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserSetupType
import com.ixlato.lib.chargecapture.ui.setup.CcSetupContact
import com.ixlato.lib.chargecapture.ui.setup.CcSetupInteractor
import com.ixlato.lib.chargecapture.ui.setup.CcSetupPresenter
import com.ixlato.lib.chargecapture.ui.setup.billing.CcBillingContract
import com.ixlato.lib.chargecapture.ui.setup.billing.CcBillingInteractor
import com.ixlato.lib.chargecapture.ui.setup.billing.CcBillingPresenter
import com.ixlato.lib.chargecapture.ui.setup.facility.CcFacilityContract
import com.ixlato.lib.chargecapture.ui.setup.facility.CcFacilityInteractor
import com.ixlato.lib.chargecapture.ui.setup.facility.CcFacilityPresenter
import com.ixlato.lib.chargecapture.ui.setup.provider.CcProviderContract
import com.ixlato.lib.chargecapture.ui.setup.provider.CcProviderInteractor
import com.ixlato.lib.chargecapture.ui.setup.provider.CcProviderPresenter
import org.koin.core.module.Module

internal object SetupModuleDefinition : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.run {

            // The facility and provider lines below follow the same pattern, each handing
            // construction to its own definition object.
            factory<CcBillingContract.Interactor>(definition = BillingInteractorDefinition)
            factory<CcBillingContract.Presenter>(definition = BillingPresenterDefinition)
            factory<CcFacilityContract.Interactor>(definition = FacilityInteractorDefinition)
            factory<CcFacilityContract.Presenter>(definition = FacilityPresenterDefinition)
            factory<CcProviderContract.Interactor>(definition = ProviderInteractorDefinition)
            factory<CcProviderContract.Presenter>(definition = ProviderPresenterDefinition)
            // The setup interactor needs no definition parameters, and its single dependency is
            // resolved by type.
            factory<CcSetupContact.Interactor> {
                CcSetupInteractor(get())
            }

            // Callers must supply a CcUserSetupType when requesting this presenter, or first
            // throws; the other three constructor arguments are resolved by type.
            factory<CcSetupContact.Presenter> {
                // The setup type is the first definition parameter of that type
                val type = it.values.first { value -> value is CcUserSetupType } as CcUserSetupType
                CcSetupPresenter(
                    get(),
                    type,
                    get(),
                    get()
                )
            }

        }
    }
}
