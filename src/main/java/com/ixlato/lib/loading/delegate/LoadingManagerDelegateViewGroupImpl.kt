/*
 * Loading manager for a custom ViewGroup, bound in onAttachedToWindow and released in
 * onDetachedFromWindow. Content-level types are tracked in a private LoadingTagManager and drawn
 * on the view through toggleLoadingCallback. Other types go to the activity's manager under the
 * view's tag, so detaching can stop the loading in both places by that one tag. Requests are
 * ignored while no view is attached.
 */
package com.ixlato.lib.loading.delegate

import android.view.ViewGroup

import com.ixlato.lib.loading.LoadingTagManager
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.showLoadingExt

import timber.log.Timber

class LoadingManagerDelegateViewGroupImpl : LoadingManagerDelegateViewGroup,
    LoadingTagManager.LoadingCallback {

    private var viewGroup : ViewGroup? = null

    private val loadingManager: LoadingTagManager =
        LoadingTagManager()

    /**
     * Uses the view id when it is positive, so id 2131230800 gives "2131230800". Otherwise, for
     * example with View.NO_ID (-1), it uses the class simple name, which means unnamed views of
     * the same class share a tag. The result is empty when nothing is attached.
     */
    private fun getViewGroupTag() : String {
        return viewGroup?.let { viewGroup ->
            return@let if(viewGroup.id > 0)
                viewGroup.id.toString()
            else
                viewGroup::class.java.simpleName ?: ""
        } ?: ""
    }

    private fun getActivityLoadingManager() : LoadingManagerDelegateActivity? {
        // The view's context itself must implement ActivityLoadingManagerProvider; a context that
        // only wraps the activity is not unwrapped, so it is logged and yields null.
        return viewGroup?.let { viewGroup ->
            return@let viewGroup.context?.let { activity ->
                return@let if(activity is ActivityLoadingManagerProvider) {
                    return@let activity.getActivityLoadingManager()
                } else {
                    Timber.e("Error cannot handle Activity level loading on ViewGroup: $activity")
                    return@let null
                }
            }
        }
    }

    override fun onAttachedToWindow(viewGroup: ViewGroup) {
        this.viewGroup = viewGroup
        loadingManager.loadingCallback = this
    }

    override fun onDetachedFromWindow() {
        // Both stops compute the tag from viewGroup, so they must run before viewGroup is cleared.
        loadingManager.stopLoadingByTag(getViewGroupTag())
        getActivityLoadingManager()?.let { activityLoadingManager ->
            activityLoadingManager.stopAllLoading(tagToStop = getViewGroupTag())
        }
        loadingManager.loadingCallback = null
        viewGroup = null
    }

    override fun toggleLoading(loadingType: LoadingType, show: Boolean, tag: String?) {
        viewGroup?.let {
            // Content-level loading is handled here, other types by the activity's manager
            if(loadingType.isContentLevel()) {
                loadingManager.toggleLoading(tag = tag ?: getViewGroupTag(),
                    loadingType = loadingType,
                    show = show)
            } else {
                // Non-content types are forwarded with this view's tag unless a tag is passed in.
                getActivityLoadingManager()?.let { activityLoadingManager ->
                    activityLoadingManager.toggleLoading(loadingType = loadingType, show = show, tag = tag ?: getViewGroupTag())
                }
            }
        }
    }

    override fun toggleLoadingCallback(loadingType: LoadingType, show: Boolean) {
        viewGroup?.let {
            // Draws the loading on the attached view and does nothing once it is detached.
            it.showLoadingExt(
                type = loadingType,
                show = show
            )
        }
    }
}
