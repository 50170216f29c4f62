/*
 * Analytics event for a sign-in click: the same fixed name goes to both the Duet and Firebase
 * channels, with no payload on either.
 */
package com.ixlato.lib.login.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

class LoginSignInClick : DhTracker.Event() {

    override fun getDuetName() = "sign_in_clicked"

    override fun getDuetData(): String? = null

    override fun getFirebaseName() = getDuetName()

    override fun getFirebaseData(): Bundle? = null
}
