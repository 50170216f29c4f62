/*
 * Analytics event for accepting the terms: the same fixed name goes to both the Duet and Firebase
 * channels, with no payload on either.
 */
package com.ixlato.lib.login.analytics

import android.os.Bundle

import com.ixlato.lib.analytics.tracker.DhTracker

class LoginTermsAcceptedClick : DhTracker.Event() {

    override fun getDuetName() = "terms_accepted"

    override fun getDuetData(): String? = null

    override fun getFirebaseName() = getDuetName()

    override fun getFirebaseData(): Bundle? = null
}
