/*
 * Gives the messaging library a way to clear message notifications, and the identity of the
 * current sender built from the first name, last name and user id saved at login.
 */
package com.ixlato.physicians.core.providers;

import android.content.Context;

import com.ixlato.lib.login.DhLoginPreferenceHandler;
import com.ixlato.lib.messaging.DhMessageSingleton;
import com.ixlato.lib.messaging.model.DhSender;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.physicians.core.gcm.PcMessageNotification;

public class PcMessagingProvider implements DhMessageSingleton.DismissNotificationListener,
        DhMessageSingleton.DhSenderProvider {


    private final Context context;

    public PcMessagingProvider(Context c) {
        this.context = c.getApplicationContext();
    }

    @Override
    public void dismissMessageNotificationForThread(String threadId) {
        // threadId is not used: a new PcMessageNotification is created on the application context
        // and cancelAll is called on it.
        new PcMessageNotification(context).cancelAll();
    }

    @Override
    public IDhSender getMessageSender() {
        return new DhSender.Builder()
                .firstName(DhLoginPreferenceHandler.getFirstName(context))
                .lastName(DhLoginPreferenceHandler.getLastName(context))
                .id(DhLoginPreferenceHandler.getUserId(context))
                .build();
    }
}
