/*
 * Screen event bound to DhBacklineNumbersController, overriding only the Duet name.
 */
package com.ixlato.lib.backline.analytics

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.backline.view.DhBacklineNumbersController

class BacklineAnalyticMainViewed : DhTracker.Screen<DhBacklineNumbersController>(DhBacklineNumbersController::class.java) {

    override fun getDuetName(): String? = "backline_main_viewed"
}
