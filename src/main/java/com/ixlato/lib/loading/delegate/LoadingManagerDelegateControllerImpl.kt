/*
 * Loading manager for a Conductor controller. Content-level types are tracked in a private
 * LoadingTagManager under the controller's instanceId and drawn on the controller through
 * toggleLoadingCallback. Other types are forwarded, under the same tag, to the hosting activity's
 * manager. onAttach must come first, because every request is ignored while no controller is
 * bound. onDetach stops loading by that tag in both places.
 */
package com.ixlato.lib.loading.delegate

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.loading.LoadingTagManager
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.loading.showLoadingExt

import timber.log.Timber

class LoadingManagerDelegateControllerImpl : LoadingManagerDelegateController,
    LoadingTagManager.LoadingCallback {

    private val loadingManager: LoadingTagManager =
        LoadingTagManager()

    private var controller : Controller? = null

    /**
     * The tag is the controller's instanceId, or empty when nothing is bound.
     */
    private fun getControllerTag() : String {
        return controller?.let { controller ->
            return@let controller.instanceId
        } ?: ""
    }

    override fun onAttach(controller: Controller) {
        this.controller = controller
        loadingManager.loadingCallback = this
    }

    /**
     * Returns the activity's manager only when the activity implements
     * ActivityLoadingManagerProvider. Otherwise it logs and returns null; it also returns null
     * when there is no controller or the controller has no activity.
     */
    private fun getActivityLoadingManager() : LoadingManagerDelegateActivity? {
        return controller?.let { controller ->
            return@let controller.activity?.let { activity ->
                return@let if(activity is ActivityLoadingManagerProvider) {
                    return@let activity.getActivityLoadingManager()
                } else {
                    Timber.e("Error cannot handle Activity level loading on Controller: $activity")
                    return@let null
                }
            }
        }
    }

    override fun onDetach() {
        // Both stops read the tag and the activity through controller, so they must run before
        // controller is cleared below.
        loadingManager.stopLoadingByTag(getControllerTag())
        getActivityLoadingManager()?.let { activityLoadingManager ->
            activityLoadingManager.stopAllLoading(tagToStop = getControllerTag())
        }
        loadingManager.loadingCallback = null
        controller = null
    }

    override fun toggleLoading(loadingType: LoadingType, show: Boolean, tag: String?) {
        controller?.let {
            // Content-level loading is handled here, other types by the activity's manager
            if(loadingType.isContentLevel()) {
                loadingManager.toggleLoading(tag = tag ?: getControllerTag(),
                    loadingType = loadingType,
                    show = show)
            } else {
                // A forwarded request carries the controller's tag when none is given, so onDetach
                // can later stop it on the activity by that tag.
                getActivityLoadingManager()?.let { activityLoadingManager ->
                    activityLoadingManager.toggleLoading(loadingType = loadingType, show = show, tag = tag ?: getControllerTag())
                }
            }
        }
    }

    override fun toggleLoadingCallback(loadingType: LoadingType, show: Boolean) {
        controller?.let {
            it.showLoadingExt(
                type = loadingType,
                show = show
            )
        }
    }
}
