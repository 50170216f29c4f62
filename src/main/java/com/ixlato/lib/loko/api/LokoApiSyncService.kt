/*
 * Runs as background work that fetches all locations, stamps them with one sync time and passes
 * them to the DAO in one call. Any exception from the fetch or the DAO goes to the shared error
 * handler.
 */
package com.ixlato.lib.loko.api

import android.content.Context
import android.content.Intent
import com.ixlato.lib.api2.DhApi2BaseIntentService
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.loko.db.LokoDao
import org.koin.android.ext.android.inject

class LokoApiSyncService : DhApi2BaseIntentService() {
    private val client: LokoApiService by inject()
    private val dao: LokoDao by inject()

    companion object {
        @JvmStatic
        fun startService(context: Context) {
            DhApi2BaseIntentService.startService(context.applicationContext, LokoApiSyncService::class.java, Intent())
        }
    }

    override fun onHandleWork(intent: Intent) {
        try {
            // blockingGet waits on the work thread for the network result; a null list is treated
            // as empty.
            val locations = client.getAllLocations().blockingGet().locations ?: listOf()
            // We set the time we began the loop
            val curTime = System.currentTimeMillis()
            // Every row gets the same curTime that is also passed to syncLocations.
            val dbLocations = locations.map { val item = it.dbItem; item.syncTime = curTime; item }
            dao.syncLocations(dbLocations, curTime)
        } catch(e: Exception) {
            DhApi2RxErrorHandler().onError(e)
        }
    }
}
