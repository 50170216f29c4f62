/*
 * Holds a search query together with its loaded results and pagination.
 */
package com.ixlato.physician.directory.ui.search

import com.ixlato.lib.api2.model.DhApi2Pagination
import com.ixlato.physician.directory.models.IDirectoryItem

data class DirSearchState(
    val query: String?,
    val items: List<IDirectoryItem>?,
    val currentPagination: DhApi2Pagination?
) {
    /**
     * True when items is null or empty, or when pagination is null even though items exist.
     */
    fun isEmpty(): Boolean {
        return items?.isEmpty() ?: true || currentPagination == null
    }
}
