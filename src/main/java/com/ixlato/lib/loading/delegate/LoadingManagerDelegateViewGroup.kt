package com.ixlato.lib.loading.delegate

import android.view.ViewGroup

/**
 * Bound between window attach and detach; calls outside that window are ignored.
 */
interface LoadingManagerDelegateViewGroup : LoadingManagerDelegate {

    fun onAttachedToWindow(viewGroup: ViewGroup)

    fun onDetachedFromWindow()
}
