/*
 * Analytics event for a password-change click: the same fixed name goes to both the Duet and
 * Firebase channels, with no payload on either.
 */
package com.ixlato.lib.login.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

class LoginPasswordChangedClick : DhTracker.Event() {

    override fun getDuetName() = "password_change_clicked"

    override fun getDuetData(): String? = null

    override fun getFirebaseName() = getDuetName()

    override fun getFirebaseData(): Bundle? = null
}
