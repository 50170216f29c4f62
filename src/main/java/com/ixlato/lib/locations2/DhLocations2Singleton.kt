/*
 * Provides one shared instance, created on first access through the private Holder object.
 */
package com.ixlato.lib.locations2

class DhLocations2Singleton private constructor() {

    private object Holder {
        val INSTANCE = DhLocations2Singleton()
    }

    companion object {
        @JvmStatic
        val instance: DhLocations2Singleton by lazy { Holder.INSTANCE }

        @JvmStatic
        fun init() {

        }
    }
}
