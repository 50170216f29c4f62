package com.ixlato.lib.chargecapture.di

import com.ixlato.lib.chargecapture.ui.profile.CcProfileParams
import k.a.c.i.a_2
import k.a.c.i.b_2

// Supplies the profile's user as definition parameters
internal class ProfileParamsFactory(private val params: CcProfileParams) : () -> a_2 {

    override fun invoke(): a_2 {
        // Only ccUser is passed; other params fields are not forwarded.
        return b_2.a(params.ccUser)
    }
}
