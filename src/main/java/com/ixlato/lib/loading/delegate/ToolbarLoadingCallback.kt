package com.ixlato.lib.loading.delegate

/**
 * Implemented by the screen that owns the toolbar progress bar; ToolbarLoading is shown through it.
 */
interface ToolbarLoadingCallback {

    fun toggleToolbarLoading(show: Boolean)
}
