/*
 * Loading manager for a fragment, bound in onStart and released in onStop. Content-level types are
 * tracked in a private LoadingTagManager and drawn on the fragment through toggleLoadingCallback.
 * Other types are forwarded to the activity's manager. Both paths default to the fragment's tag,
 * so onStop can stop the loading in both places by that one tag. Every request is ignored while no
 * fragment is bound.
 */
package com.ixlato.lib.loading.delegate

import androidx.fragment.app.Fragment

import com.ixlato.lib.loading.LoadingTagManager
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.showLoadingExt

import timber.log.Timber

class LoadingManagerDelegateFragmentImpl : LoadingManagerDelegateFragment,
    LoadingTagManager.LoadingCallback {

    private var fragment: Fragment? = null

    private val loadingManager: LoadingTagManager =
        LoadingTagManager()

    /**
     * Uses the fragment's own tag when it is non-empty, otherwise its class simple name. For
     * example, a fragment added with tag "details" gives "details", and one added without a tag
     * gives its class name. The result is empty when nothing is bound.
     */
    private val fragmentTag: String get() = fragment?.let {
        return@let if (it.tag.isNullOrEmpty()) {
            return@let it::class.java.simpleName ?: ""
        } else {
            return@let it.tag ?: ""
        }
    } ?: ""

    /**
     * Null, with an error log, when the host activity does not implement
     * ActivityLoadingManagerProvider; also null when there is no fragment or no activity.
     */
    private fun getActivityLoadingManager() : LoadingManagerDelegateActivity? {
        return fragment?.let { fragment ->
            return@let fragment.activity?.let { activity ->
                return@let if(activity is ActivityLoadingManagerProvider) {
                    return@let activity.getActivityLoadingManager()
                } else {
                    Timber.e("Error cannot handle Activity level loading on Fragment: $activity")
                    return@let null
                }
            }
        }
    }

    override fun onStart(fragment: Fragment) {
        this.fragment = fragment
        loadingManager.loadingCallback = this
    }

    override fun onStop() {
        // The tag and the activity are read through fragment, so both stops must come before
        // fragment is cleared.
        loadingManager.stopLoadingByTag(fragmentTag)
        getActivityLoadingManager()?.let { activityLoadingManager ->
            activityLoadingManager.stopAllLoading(tagToStop = fragmentTag)
        }
        loadingManager.loadingCallback = null
        fragment = null
    }

    override fun toggleLoading(loadingType: LoadingType, show: Boolean, tag: String?) {
        fragment?.let {
            // Content-level loading is handled here, other types by the activity's manager
            if(loadingType.isContentLevel()) {
                loadingManager.toggleLoading(tag = tag ?: fragmentTag,
                    loadingType = loadingType,
                    show = show)
            } else {
                // Non-content types are drawn by the activity but tagged with this fragment, so
                // onStop can clear them.
                getActivityLoadingManager()?.let { activityLoadingManager ->
                    activityLoadingManager.toggleLoading(loadingType = loadingType, show = show, tag = tag ?: fragmentTag)
                }
            }
        }
    }

    override fun toggleLoadingCallback(loadingType: LoadingType, show: Boolean) {
        fragment?.let {
            // Reached through the tag manager's callback, and ignored after onStop has unbound the
            // fragment.
            it.showLoadingExt(
                type = loadingType,
                show = show
            )
        }
    }
}
