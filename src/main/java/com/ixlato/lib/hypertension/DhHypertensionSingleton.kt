package com.ixlato.lib.hypertension

/**
 * Holder is loaded only on first access to instance, so construction waits until then.
 */
class DhHypertensionSingleton private constructor() {

    //private constructor so nobody from outside can instantiate this class

    companion object {

        @JvmStatic
        val instance: DhHypertensionSingleton by lazy { Holder.INSTANCE }

        @JvmStatic
        fun init() {
        }
    }

    private object Holder {
        val INSTANCE = DhHypertensionSingleton()
    }

}
