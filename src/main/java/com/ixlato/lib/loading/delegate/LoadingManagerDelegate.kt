/*
 * Contract to show or hide a loading type, optionally under a tag.
 */
package com.ixlato.lib.loading.delegate

import com.ixlato.lib.loading.LoadingType

interface LoadingManagerDelegate {

    fun toggleLoading(loadingType : LoadingType, show : Boolean, tag: String? = null)

}
