/*
 * Fills the header row of a topic detail with the author picture, full name, formatted date and
 * subject. Views are looked up once in the constructor, and bind writes all four from the header
 * item using a date formatter supplied by the caller.
 */
package com.ixlato.lib.discussions.ui.topics.detail.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailHeader;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Header ViewHolder of topic details.
 */
public class TopicDetailHeaderViewHolder extends TopicDetailViewHolder {

    private final TopicProfileImageHandler profileImageHandler;
    private final TextView fullName;
    private final TextView date;
    private final TextView subject;

    public TopicDetailHeaderViewHolder(View itemView) {
        super(itemView);

        ImageView profilePicture = itemView.findViewById(R.id.profile_image);
        // The image handler stays tied to this holder's ImageView and context for the holder's
        // lifetime, so each bind passes it only a URL.
        profileImageHandler = new TopicProfileImageHandler(profilePicture,
                itemView.getContext());

        fullName = itemView.findViewById(R.id.full_name);
        date = itemView.findViewById(R.id.date);
        subject = itemView.findViewById(R.id.subject);
    }

    public void bind(TopicDetailHeader detailHeader, SimpleDateFormat dateFormatter) {
        profileImageHandler.bind(detailHeader.getUrl());

        fullName.setText(detailHeader.getFullName());
        // The timestamp is read as milliseconds since the epoch and formatted with the caller's
        // formatter, so each row uses that formatter's pattern and locale.
        date.setText(dateFormatter.format(new Date(detailHeader.getTimestampMilliseconds())));
        subject.setText(detailHeader.getSubject());
    }
}
