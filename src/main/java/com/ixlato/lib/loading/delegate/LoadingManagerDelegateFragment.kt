package com.ixlato.lib.loading.delegate

import androidx.fragment.app.Fragment

/**
 * Bound between onStart and onStop; calls outside that window are ignored.
 */
interface LoadingManagerDelegateFragment : LoadingManagerDelegate {

    fun onStart(fragment: Fragment)

    fun onStop()
}
