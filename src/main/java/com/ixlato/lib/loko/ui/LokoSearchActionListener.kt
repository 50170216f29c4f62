/*
 * Contract for reading the current search data and replacing it.
 */
package com.ixlato.lib.loko.ui

interface LokoSearchActionListener {
    val query: LokoSearchData
    fun onQueryUpdated(data: LokoSearchData)
}
