/*
 * Activity-side loading manager. Requests go through toggleLoading into a private
 * LoadingTagManager keyed by tag, and that manager answers through toggleLoadingCallback, which
 * draws toolbar loading via the toolbar callback and every other type on the activity. onCreate
 * must run first, because every request is dropped while no activity is bound. onDestroy stops the
 * tag manager's loading and unbinds, after which requests are dropped again.
 */
package com.ixlato.lib.loading.delegate

import androidx.appcompat.app.AppCompatActivity

import com.ixlato.lib.loading.LoadingTagManager
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.showLoadingExt

class LoadingManagerDelegateActivityImpl : LoadingManagerDelegateActivity,
    LoadingTagManager.LoadingCallback {

    private val loadingManager: LoadingTagManager =
        LoadingTagManager()

    private var activity: AppCompatActivity? = null
    private var toolbarLoadingCallback: ToolbarLoadingCallback? = null

    override fun onCreate(activity: AppCompatActivity, toolbarLoadingCallback: ToolbarLoadingCallback) {
        this.activity = activity
        this.toolbarLoadingCallback = toolbarLoadingCallback
        // Registered as the tag manager's callback, so its show and hide decisions land in
        // toggleLoadingCallback.
        loadingManager.loadingCallback = this
    }

    override fun onDestroy() {
        // Runs while the callback is still set, so anything it triggers still reaches this object
        // before the link is cut.
        loadingManager.stopAllLoading()
        loadingManager.loadingCallback = null
        activity = null
    }

    override fun stopAllLoading(tagToStop: String, loadingTypeToStop: LoadingType?) {
        // A call before onCreate or after onDestroy does nothing.
        activity?.let {
            loadingManager.stopLoadingByTag(tagToStop, loadingTypeToStop)
        }
    }

    private fun getActivityTag() : String {
        // The default tag is the activity's class simple name, so MainActivity gives
        // "MainActivity"; it is empty when no activity is bound.
        return activity?.let { activity ->
            return@let activity::class.java.simpleName
        } ?: ""
    }

    override fun toggleLoading(loadingType: LoadingType, show: Boolean, tag: String?) {
        activity?.let {
            loadingManager.toggleLoading(tag = tag ?: getActivityTag(), loadingType = loadingType,
                show = show)
        }
    }

    override fun toggleLoadingCallback(loadingType: LoadingType, show: Boolean) {
        // Toolbar loading is shown by the toolbar callback, everything else on the activity
        when(loadingType) {
            is LoadingType.ToolbarLoading -> {
                toolbarLoadingCallback?.let { toolbarLoadingCallback ->
                    toolbarLoadingCallback.toggleToolbarLoading(show)
                }
            }
            else -> {
                activity?.let {
                    it.showLoadingExt(type = loadingType, show = show)
                }
            }
        }
    }

}
