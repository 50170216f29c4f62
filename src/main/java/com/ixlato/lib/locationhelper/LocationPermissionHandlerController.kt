/*
 * Routes a Conductor controller's permission callbacks to a LocationPermissionHelper, which
 * supplies the request code and permission and carries out the granted, denied and rationale
 * actions.
 */
package com.ixlato.lib.locationhelper

import com.bluelinelabs.conductor.Controller
import com.ixlato.lib.component.permissions.DhPermissionHandler

class LocationPermissionHandlerController(controller: Controller, private val helper: LocationPermissionHelper) : DhPermissionHandler(controller, helper.requestCode, helper.permission) {

    override fun showRationale() {
        // The permission request is made only when the helper's rationale invokes this lambda.
        helper.showRationale { performPermissionRequest() }
    }

    override fun onPermissionGranted() {
        helper.actionAfterPermissionAccepted()
    }

    override fun onPermissionDenied() {
        helper.onPermissionDenied()
    }
}
