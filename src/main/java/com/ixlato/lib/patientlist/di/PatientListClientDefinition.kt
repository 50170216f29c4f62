/*
 * Koin definition that makes a DhPatientListClient with no dependencies, ignoring both the scope
 * and the passed parameters; each invocation creates a new instance.
 */
package com.ixlato.lib.patientlist.di

import com.ixlato.lib.patientlist.api.DhPatientListClient
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PatientListClientDefinition: Function2<Scope, DefinitionParameters, DhPatientListClient> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): DhPatientListClient {
        return DhPatientListClient()
    }

}
