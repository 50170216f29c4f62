/*
 * Holds the process-wide Cast receiver app id and an on/off switch. Casting counts as enabled only
 * when the switch is on and a non-empty app id has been set.
 */
package com.ixlato.lib.cast

object CastSingleton {

    private var castAppId: String? = null

    private var castingEnabledGlobally = false

    val appId: String?
        get() = castAppId

    val isCastingEnabledGlobally: Boolean
        get() {
            return castingEnabledGlobally && !castAppId.isNullOrEmpty()
        }

    fun setAppId(appId: String) {
        castAppId = appId
    }

    fun setCastingEnabledGlobally(castingEnabledGlobally: Boolean) {
        this.castingEnabledGlobally = castingEnabledGlobally
    }
}
