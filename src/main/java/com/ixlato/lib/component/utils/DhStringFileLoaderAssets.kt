/*
 * Serves asset files as strings through an Observable, reading each file only when subscribed.
 */
package com.ixlato.lib.component.utils

import android.content.Context
import io.reactivex.Observable

/**
 * Implementation that loads from Assets folder.
 */
class DhStringFileLoaderAssets(context: Context) : DhStringFileLoader {

    private val context : Context = context.applicationContext

    override fun getFile(name: String): Observable<String> {
        // A null result from the loader throws inside map, so subscribers receive onError instead
        // of an item.
        return Observable.just(context).map { DhUtils.loadJsonFromAsset(it, name)!! }
    }
}
