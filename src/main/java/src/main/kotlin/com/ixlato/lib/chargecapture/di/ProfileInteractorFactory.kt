package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.profile.CcProfileInteractor
import k.a.c.l.a_2

internal object ProfileInteractorFactory : (a_2, k.a.c.i.a_2) -> CcProfileInteractor {

    override fun invoke(scope: a_2, params: k.a.c.i.a_2): CcProfileInteractor {
        // Throws NoSuchElementException when no CcUserType is among the parameters.
        val type = params.a().first { value -> value is CcUserType } as CcUserType
        val client: IChargeCaptureClient = scope.a(IChargeCaptureClient::class, null, null)
        // Client comes first here, unlike CcPatientInteractor.
        return CcProfileInteractor(client, type)
    }
}
