package com.ixlato.physicians.core.providers

import android.content.Context
import com.ixlato.lib.lectures.DhLecturesHeaderProvider
import com.ixlato.lib.login.DhLoginPreferenceHandler

/**
 * Lecture requests carry the logged-in user's token, like media library downloads.
 */
class PcLecturesHeaderProvider(context: Context) : DhLecturesHeaderProvider {

    private val context = context.applicationContext

    override fun getHeaders(): Map<String, String> =
            mapOf("Authorization" to (DhLoginPreferenceHandler.getAuthToken(context) ?: ""))
}
