/*
 * Exposes one DhOhioSingleton, created on first access to instance through the private Holder
 * object.
 */
package com.ixlato.lib.ohio

/**
 * Singleton instance
 */
class DhOhioSingleton private constructor() {

    companion object {
        @JvmStatic
        val instance by lazy { Holder.INSTANCE }

        @JvmStatic
        fun init() {
        }
    }

    private object Holder {
        val INSTANCE = DhOhioSingleton()
    }
}
