/*
 * Turns a directory entry into a message-compose intent. It copies the entry's id, first name and
 * last name into a sender and wraps it in a one-element list. That list goes to the compose
 * activity's new-message launcher.
 */
package com.ixlato.physicians.core.providers

import android.content.Context
import android.content.Intent
import com.ixlato.lib.messaging.model.DhSender
import com.ixlato.lib.messaging.model.IDhSender
import com.ixlato.lib.messaging.ui.compose.DhMessageComposeActivity
import com.ixlato.physician.directory.PcDirSingleton
import com.ixlato.physician.directory.models.fields.IDirectoryFieldMessageData

class PcDirectoryProvider constructor(private val context: Context): PcDirSingleton.IntentProvider {
    override fun getMessageComposeIntent(data: IDirectoryFieldMessageData): Intent {
        val sender = DhSender.Builder()
                .id(data.id)
                .firstName(data.firstName)
                .lastName(data.lastName)
                .build()
        // The list is typed to the sender interface so it matches the launcher's parameter, and it
        // holds exactly one recipient.
        val all = ArrayList<IDhSender>()
        all.add(sender)
        return DhMessageComposeActivity.getLaunchIntentNew(context, all, null)
    }
}
