package com.ixlato.lib.component.utils

import io.reactivex.Observable

/**
 * Observable abstraction for providing a string from a given string name.
 */
interface DhStringFileLoader {

    /**
     * Emits the whole named file contents as one string.
     */
    fun getFile(name: String): Observable<String>
}
