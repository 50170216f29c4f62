/*
 * Binds one message-thread row in a RecyclerView list. The constructor looks up the row's text and
 * icon views once, and bindThread fills them from an IDhThread each time the row is reused. Icon
 * visibility follows the thread's flags. The timestamp text comes from getSendDateString, which
 * compares the send time with a reference calendar supplied by the caller. The formatters, the
 * reference calendar and the today/yesterday prefixes are all passed in on each bind rather than
 * held by the holder.
 */
package com.ixlato.lib.messaging.ui.threads.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.model.IDhThread;

import com.ixlato.lib.messaging.DhMessageUtils;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DhMessageThreadViewHolder extends RecyclerView.ViewHolder {
    protected TextView sender;
    protected TextView timestamp;
    protected TextView subject;
    protected TextView snippet;

    protected ImageView ivUnread;
    protected ImageView ivUrgent;
    protected ImageView ivReply;
    protected ImageView ivAttachment;

    public DhMessageThreadViewHolder(View itemView) {
        super(itemView);
        sender = itemView.findViewById(R.id.message_list_item_sender);
        timestamp = itemView.findViewById(R.id.message_list_item_timestamp);
        subject = itemView.findViewById(R.id.message_list_item_subject);
        snippet = itemView.findViewById(R.id.message_list_item_snippet);

        ivUnread = itemView.findViewById(R.id.message_list_item_is_unread);
        ivUrgent = itemView.findViewById(R.id.message_list_item_is_urgent);
        ivReply = itemView.findViewById(R.id.message_list_item_is_reply);
        ivAttachment = itemView.findViewById(R.id.message_list_item_attachment);
    }

    // The same calendar day gets the "today" prefix, the day before gets the "yesterday" prefix.
    private String getSendDateString(long timestamp, SimpleDateFormat defaultFormat, SimpleDateFormat dFormat, SimpleDateFormat yFormat, Calendar calendar, String today, String yesterday) {
        Calendar sendCalendar = Calendar.getInstance();
        sendCalendar.setTimeInMillis(timestamp);
        // The clone keeps the caller's reference calendar unchanged, because add() mutates in
        // place. Without it, every later bind that shares that calendar would compare against a
        // day shifted back by one. For example, a reference of 10 March gives a dayBefore of 9
        // March.
        Calendar dayBefore = (Calendar) calendar.clone();
        dayBefore.add(Calendar.DATE, -1);
        // The today check runs before the yesterday check, and "%s%s" joins prefix and time with
        // nothing between them, so any separator must be part of the prefix string.
        if (DhMessageUtils.isTimeDay(calendar, sendCalendar)) {
            return String.format("%s%s", today, dFormat.format(sendCalendar.getTimeInMillis()));
        } else if (DhMessageUtils.isTimeDay(dayBefore, sendCalendar)) {
            return String.format("%s%s", yesterday, yFormat.format(sendCalendar.getTimeInMillis()));
        }
        // When neither day check matches, defaultFormat is used alone with no prefix.
        return defaultFormat.format(sendCalendar.getTimeInMillis());
    }

    /**
     * userId is used only for the replied check. The other icons depend on the thread alone.
     */
    public void bindThread(IDhThread thread, SimpleDateFormat defaultFormat, SimpleDateFormat dFormat, SimpleDateFormat yFormat, String userId, Calendar calendar, String today, String yesterday) {
        sender.setText(thread.getSender());
        subject.setText(thread.getSubject());
        snippet.setText(thread.getSnippet());

        // The unread icon is shown when the thread is not read, the reverse of how the other three
        // flags map to visibility.
        ivUnread.setVisibility(thread.isRead() ?
                View.GONE :
                View.VISIBLE
        );

        ivReply.setVisibility(thread.hasReplied(userId) ?
                View.VISIBLE :
                View.GONE
        );

        ivUrgent.setVisibility(thread.isUrgent() ?
                View.VISIBLE :
                View.GONE
        );

        // The attachment icon uses INVISIBLE rather than GONE, so it keeps its layout space when
        // absent, while the other three icons collapse.
        ivAttachment.setVisibility(thread.hasAttachments() ?
                View.VISIBLE :
                View.INVISIBLE
        );

        timestamp.setText(getSendDateString(thread.getTimeStampMillis(), defaultFormat, dFormat, yFormat, calendar, today, yesterday));
    }
}
