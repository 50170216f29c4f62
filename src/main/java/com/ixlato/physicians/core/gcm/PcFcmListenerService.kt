/*
 * Receives Firebase push data and ignores it when no user is logged in. Otherwise it sends a
 * message or discussion notification, chosen by the type key, and passes along a sound resolved
 * from the sound key.
 */
package com.ixlato.physicians.core.gcm

import android.content.Context
import android.net.Uri
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.notifications.DhNotificationsUtils
import com.ixlato.lib.push.fcm.DhFirebaseListenerService
import timber.log.Timber

class PcFcmListenerService : DhFirebaseListenerService() {

    private fun getMessageNotificationSound(context: Context, soundFile: String?): Uri {
        return DhNotificationsUtils.getRawSoundUriOrDefault(context, soundFile)
    }

    companion object {
        private const val SOUND = "sound"
        private const val TYPE = "type"
        const val MESSAGE = "message"
        const val DISCUSSION = "discussion"
    }

    override fun handlePushMessage(from: String?, data: Map<String, String>) {
        val context = applicationContext
        val userId = DhLoginPreferenceHandler.getUserId(context)
        // The sound is resolved before the login check, so it is looked up even for messages that
        // are then dropped.
        val sound = getMessageNotificationSound(context, data[SOUND])
        if (DhUtils.isEmpty(userId)) {
            Timber.e("ERROR no user logged in data: %s", data)
            return
        }
        // Any other or missing type is only logged, and nothing is shown.
        when (data[TYPE]) {
            MESSAGE -> PcMessageNotification(context, sound, data).send()
            DISCUSSION -> PcDiscussionNotification(context, sound, data).send()
            else -> Timber.e("ERROR message type not supported data: %s", data)
        }
    }
}
