/*
 * Loads a profile picture from a URL into one ImageView through Picasso and falls back to a
 * default drawable. It keeps the view and context given at construction, and bind can be called
 * again each time a row is recycled.
 */
package com.ixlato.lib.discussions.ui.topics.detail.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class TopicProfileImageHandler {
    private final ImageView profilePicture;
    private final Context context;

    public TopicProfileImageHandler(ImageView profilePicture, Context context) {
        this.profilePicture = profilePicture;
        this.context = context;
    }

    public void bind(String url) {
        // The same placeholder serves as the loading image, the failure image and the image shown
        // when there is no URL.
        Drawable placeholder = ContextCompat.getDrawable(context, R.drawable.dh_dis_ic_default_profile_picture);
        if (!Utils.isEmpty(url)) {
            RequestCreator request = Picasso.with(context).load(url);
            request.placeholder(placeholder);
            request.error(placeholder);
            request.into(profilePicture);
        } else {
            // With no URL, any pending load from an earlier bind is cancelled first, so it cannot
            // later replace the placeholder.
            Picasso.with(context).cancelRequest(profilePicture);
            profilePicture.setImageDrawable(placeholder);
        }
    }
}
