/*
 * Builds a DhPatientManageInteractor for Koin from the PatientManageParams passed in the
 * definition parameters, plus a Context, DhStringFileLoader and DhPatientListService from the
 * scope and the list type from DhPatientListSingleton. Unlike the other factories here, it needs
 * runtime parameters from the caller.
 */
package com.ixlato.lib.patientlist.di

import android.content.Context

import com.ixlato.lib.component.utils.DhStringFileLoader
import com.ixlato.lib.patientlist.DhPatientListSingleton
import com.ixlato.lib.patientlist.api.DhPatientListService
import com.ixlato.lib.patientlist.ui.patient.manage.DhPatientManageInteractor
import com.ixlato.lib.patientlist.ui.patient.manage.PatientManageParams

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [DhPatientManageInteractor]; requires [PatientManageParams] among the definition parameters.
 */
internal object PatientManageInteractorFactory : (Scope, DefinitionParameters) -> DhPatientManageInteractor {
  override fun invoke(scope: Scope, holder: DefinitionParameters): DhPatientManageInteractor {
    // first throws NoSuchElementException when no PatientManageParams was passed. The cast cannot
    // fail because the predicate has already checked the type.
    val params: PatientManageParams = holder.values.first { it is PatientManageParams } as PatientManageParams
    // Context is resolved as an ordinary definition here, not through androidContext().
    val context: Context = scope.get(Context::class, null, null)
    val loader: DhStringFileLoader = scope.get(DhStringFileLoader::class, null, null)
    // The singleton's type is read each time this factory runs.
    val type = DhPatientListSingleton.getInstance().type
    return DhPatientManageInteractor(
        context,
        scope.get(DhPatientListService::class, null, null),
        loader,
        type,
        params
    )
  }
}
