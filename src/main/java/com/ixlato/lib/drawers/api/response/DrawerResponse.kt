/*
 * Wraps the profile_drawer JSON object in the shared API response type.
 */
package com.ixlato.lib.drawers.api.response

import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.squareup.moshi.Json

class DrawerResponse @JvmOverloads constructor(
        @Json(name = "profile_drawer")
        val drawer: ProfileDrawer? = null) : DhBaseApi2Response() {

    /**
     * Never null: a missing or null drawer falls back to the shared empty drawer.
     */
    val profileDrawer: ProfileDrawer
        get() = drawer ?: ProfileDrawer.EMPTY
}
