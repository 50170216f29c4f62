/*
 * Builds intents for the on-call library: a directory detail screen for one on-call user, and a
 * new-message compose screen addressed to a list of on-call users for a team.
 */
package com.ixlato.physicians.core.providers;

import android.content.Context;
import android.content.Intent;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.messaging.model.DhSender;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.messaging.ui.compose.DhMessageComposeActivity;
import com.ixlato.lib.oncall2.DhOnCall2Singleton;
import com.ixlato.lib.oncall2.models.OnCallUser;
import com.ixlato.physician.directory.ui.itemdetail.DirDetailType;
import com.ixlato.physician.directory.ui.itemdetail.DirectoryDetailActivity;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PcOnCallProvider implements DhOnCall2Singleton.DirectoryIntentProvider,
        DhOnCall2Singleton.MessagingIntentProvider {

    private final Context context;

    public PcOnCallProvider(Context c) {
        this.context = c.getApplicationContext();
    }

    @Override
    public Intent getDirectoryIntent(OnCallUser user) {
        // The directory user id is used with the fixed item type "user".
        DirDetailType.DirectoryItemType type = new DirDetailType.DirectoryItemType(user.getDirectoryUserId(), "user");
        return DirectoryDetailActivity.getLaunchIntentDirectory(context, type);
    }

    @Override
    public Intent getMessagingIntent(List<OnCallUser> users, String team) {
        ArrayList<IDhSender> senders = new ArrayList<>(users.size());
        for(int i=0, size=users.size(); i<size; i++) {
            OnCallUser user = users.get(i);
            String userId = user.getUserId();
            String dirId = user.getDirectoryUserId();
            IDhSender sender = null;
            // An app user id is preferred over a directory id, and a user with neither is logged
            // and left out, so the recipient list can be shorter than users or empty. For example,
            // users A (user id "u1"), B (only directory id "d2") and C (no ids) give senders A by
            // id and B by directory id, while C is logged.
            if (!DhUtils.isEmpty(userId)) {
                sender = new DhSender.Builder().firstName(user.getFirstName()).lastName(user.getLastName()).id(userId).build();
            } else if (!DhUtils.isEmpty(dirId)) {
                sender = new DhSender.Builder().firstName(user.getFirstName()).lastName(user.getLastName()).directoryId(dirId).build();
            }
            if (sender != null) {
                senders.add(sender);
            } else {
                Timber.e("Error user %s does not have any ids to message", user);
            }
        }
        return DhMessageComposeActivity.getLaunchIntentNew(context, senders, team);
    }
}
