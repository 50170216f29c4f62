package com.ixlato.lib.notifications.analytics

import android.os.Parcelable
import com.ixlato.lib.analytics.tracker.DhTracker
import kotlinx.android.parcel.Parcelize

/**
 * Sent when the user opens a notification; it rides in the notification's content intent until the
 * tap, so it is Parcelable. [type] is the notification type ("message", "discussion").
 */
@Parcelize
data class DhNotificationOpenedAnalytic(private val type: String) : DhTracker.Event(), Parcelable {

    override fun getDuetName(): String = "notification_opened"

    override fun getDuetData(): String = type
}
