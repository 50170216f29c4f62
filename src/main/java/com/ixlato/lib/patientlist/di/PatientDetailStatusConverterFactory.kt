/*
 * Builds a PatientDetailStatusConverter for Koin by resolving a DhStringFileLoader from the
 * requesting scope. The object itself is the definition function, so Koin can call it directly.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.patientlist.ui.patient.detail.PatientDetailStatusConverter

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [PatientDetailStatusConverter] using the scope's [DhStringFileLoader].
 */
internal object PatientDetailStatusConverterFactory : (Scope, DefinitionParameters) -> PatientDetailStatusConverter {
  override fun invoke(scope: Scope, holder: DefinitionParameters): PatientDetailStatusConverter {
    return PatientDetailStatusConverter(
        scope.get(DhStringFileLoader::class, null, null)
    )
  }
}
