/*
 * Emits the full text of a raw resource as a single-item Observable.
 */
package com.ixlato.lib.component.utils

import android.content.res.Resources
import io.reactivex.Observable

class DhRawResourceFileLoader (private val resources : Resources) : DhResourceFileLoader {

    override fun getFile(resourceId: Int): Observable<String> {
        return Observable.just(resources).map {
            // Runs on each subscription, and use closes the stream even when reading fails.
            it.openRawResource(resourceId).bufferedReader().use { reader -> reader.readText() }
        }
    }
}
