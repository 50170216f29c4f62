package com.ixlato.lib.loading.delegate

/**
 * Implemented by activities that hand their loading manager to the fragments, controllers and views
 * they host, which forward every loading that is not content-level to it.
 */
interface ActivityLoadingManagerProvider {

    fun getActivityLoadingManager(): LoadingManagerDelegateActivity
}
