/*
 * Holds a process-wide drawer configuration. A Builder collects a TopItemsProvider and a
 * test-device flag, build() turns them into an instance, and init() stores that instance in
 * sInstance. The instance property reads sInstance through Holder once and caches it, so init()
 * must run before instance is first read.
 */
package com.ixlato.lib.drawers

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import io.reactivex.Observable

class DhDrawerSingleton(builder : Builder) {
    /**
     * Both values are copied from the builder once, at construction, so later changes to the
     * builder do not affect this instance.
     */
    val provider : TopItemsProvider = builder.topItemsProvider
    val isTestDevice : Boolean = builder.testDevice

    class Builder {
        lateinit var topItemsProvider : TopItemsProvider
        /**
         * Defaults to true unless isTestDevice(false) is called before build().
         */
        var testDevice : Boolean = true

        fun build() : DhDrawerSingleton {
            if(topItemsProvider == null) throw IllegalArgumentException("Top Items Provider is null")
            return DhDrawerSingleton(this)
        }

        fun topItemsProvider(provider : TopItemsProvider) : Builder {
            topItemsProvider = provider
            return this
        }

        fun isTestDevice(isTestDevice : Boolean) : Builder {
            testDevice = isTestDevice
            return this
        }
    }

    interface TopItemsProvider {
        fun getUserId() : String
        fun getModuleId() : String
        fun getTopDrawerItems() : Observable<List<IDhSimpleRecyclerItem>>
        fun intentDefault() : Intent
        fun getIntentForUri(uri: Uri, context: Context) : Intent
    }

    private object Holder {
        /**
         * Throws if init() has not yet set sInstance when Holder is first used.
         */
        val INSTANCE = DhDrawerSingleton.sInstance
                ?: throw IllegalStateException("init() must be called before instance is used")
    }

    companion object {
        var sInstance: DhDrawerSingleton? = null

        @JvmStatic
        val instance : DhDrawerSingleton by lazy { Holder.INSTANCE }

        /**
         * Each call builds a fresh instance and replaces sInstance; the lazy instance keeps the
         * one set when it is first read.
         */
        @JvmStatic
        fun init(builder : Builder) {
            sInstance = builder.build()
        }
    }
}
