package com.ixlato.lib.backline

internal class DhBacklineNumbersSingleton private constructor() {
    companion object {
        @JvmStatic
        fun init() {}

        // Created lazily on first access through the holder
        @JvmStatic
        val instance: DhBacklineNumbersSingleton by lazy { Holder.INSTANCE }
    }

    /**
     * Holder.INSTANCE is built once, on the first read of instance.
     */
    private object Holder {
        val INSTANCE = DhBacklineNumbersSingleton()
    }
}
