/*
 * Gives the media library the headers for its downloads and the intent for sharing a library item
 * through the message compose screen.
 */
package com.ixlato.physicians.core.providers

import android.content.Context
import android.content.Intent
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.medialibrary.DhMediaLibSingleton
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem
import com.ixlato.lib.messaging.ui.compose.DhMessageComposeActivity
import java.util.Collections

class PcMediaLibraryProvider(private val context: Context)
    : DhMediaLibSingleton.DownloadHeaderProvider, DhMediaLibSingleton.MessagingIntentProvider {

    override fun getMediaLibDownloadHeaders(): Map<String, String> {
        val authToken = DhLoginPreferenceHandler.getAuthToken(context)
        // Every download gets exactly one header, holding the stored auth token unchanged with no
        // scheme prefix, in an immutable map that is rebuilt on each call.
        return Collections.singletonMap("Authorization", authToken)
    }

    override fun getMessagingComposeIntent(item: IDhMediaLibItem): Intent {
        return DhMessageComposeActivity.getLaunchIntentNew(context, null, null, item)
    }

}
