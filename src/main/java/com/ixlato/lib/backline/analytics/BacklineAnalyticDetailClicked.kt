/*
 * Tracker event for a click on a backline detail entry; it sends the detail's name and number to
 * Duet and to Firebase.
 */
package com.ixlato.lib.backline.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker
import com.ixlato.lib.backline.models.DhBacklineDetail

class BacklineAnalyticDetailClicked(private val detail: DhBacklineDetail) : DhTracker.Event() {

    override fun getDuetName(): String? = "backline_detail_click_call"

    /**
     * This is Map.toString output such as {name=Help, number=123}, not JSON; a null name becomes
     * an empty string here.
     */
    override fun getDuetData(): String? = mapOf(
        "name" to (detail.name ?: ""),
        "number" to detail.number
    ).toString()

    override fun getFirebaseData(): Bundle? = Bundle().apply {
        putString("name", detail.name)
        putString("number", detail.number)
    }
}
