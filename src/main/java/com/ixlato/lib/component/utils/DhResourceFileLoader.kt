package com.ixlato.lib.component.utils

import io.reactivex.Observable

/**
 * Observable abstraction for providing a string from a given resource id.
 */
interface DhResourceFileLoader {

    /**
     * Emits the whole resource contents as one string.
     */
    fun getFile(resourceId: Int): Observable<String>
}
