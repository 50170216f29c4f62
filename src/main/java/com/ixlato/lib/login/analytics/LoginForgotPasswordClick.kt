/*
 * Analytics event for a forgot-password click: the same fixed name goes to both the Duet and
 * Firebase channels, with no payload on either.
 */
package com.ixlato.lib.login.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

class LoginForgotPasswordClick : DhTracker.Event() {

    override fun getDuetName() = "forgot_password_clicked"

    override fun getDuetData(): String? = null

    override fun getFirebaseName() = getDuetName()

    override fun getFirebaseData(): Bundle? = null
}
