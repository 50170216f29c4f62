/*
 * Shows a DhContentPartVideo as a thumbnail and, when the item root is tapped, opens either the
 * generic video player or the YouTube player. setup stores the item and loads its thumbnail with
 * Picasso, using the video fallback drawable as the placeholder, on error, or directly when the
 * thumbnail is empty. onClick extracts a YouTube id from the item's URL to choose the player. Each
 * launch goes through the DhContentActivityLauncher with its own request code.
 */
package com.ixlato.lib.content3.view.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContent3ViewSingleton;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.models.DhContentPartVideo;
import com.ixlato.lib.videoviewer.ui.DhVideoActivity;
import com.ixlato.lib.videoviewer.ui.DhYoutubeVideoActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/** @hide
 *  ViewHolder for a Video DhContentPartVideo. */
public final class ContentVideoViewHolder extends ContentBaseViewHolder implements View.OnClickListener {

    /**
     * The two request codes are separate, so a returned result can be told apart by which player
     * was opened.
     */
    public static final int REQUEST_CODE_YOUTUBE = 2120;

    public static final int REQUEST_CODE_VIDEO = 2810;

    private ImageView ivThumbnail;

    private Context context;

    private DhContentActivityLauncher activityLauncher;

    private DhContentPartVideo item;

    public ContentVideoViewHolder(View itemView, DhContentActivityLauncher activityLauncher) {
        super(itemView);
        this.ivThumbnail = itemView.findViewById(R.id.dh_content3_detail_part_video_iv_thumbnail);
        View root = itemView.findViewById(R.id.dh_content3_detail_part_video_root);
        root.setOnClickListener(this);
        this.context = itemView.getContext();
        this.activityLauncher = activityLauncher;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the holder has not been set up with an item yet.
        if (v.getId() == R.id.dh_content3_detail_part_video_root && this.item != null) {
            String youtubeId = DhYoutubeVideoActivity.getYoutubeIdFromUrl(this.item.getUrl());
            // A url without a YouTube id opens the generic player with REQUEST_CODE_VIDEO.
            // Otherwise the YouTube player gets the id and the configured API key with
            // REQUEST_CODE_YOUTUBE.
            if (DhUtils.isEmpty(youtubeId)) {
                Intent intent = DhVideoActivity.getLaunchIntent(
                        this.context, this.item.getUrl(), this.item, true
                );
                this.activityLauncher.startContentActivityForResult(v, intent, REQUEST_CODE_VIDEO);
            } else {
                // The key is read from DhContent3ViewSingleton at the moment of the tap, so a
                // value set at any point before the tap is the one used.
                String googleApiKeyForYoutube = DhContent3ViewSingleton.getInstance().getGoogleApiKeyForYoutube();
                Intent intent = DhYoutubeVideoActivity.getLaunchIntent(
                        this.context, googleApiKeyForYoutube, youtubeId, this.item
                );
                this.activityLauncher.startContentActivityForResult(v, intent, REQUEST_CODE_YOUTUBE);
            }
        }

    }

    public void setup(DhContentPartVideo item) {
        this.item = item;
        String thumbnail = item.getThumbnail();
        // The emptiness check applies to whatever DhContentPartVideo.getThumbnail returns, and the
        // video fallback drawable takes the place of an empty value.
        if (DhUtils.isEmpty(thumbnail)) {
            this.ivThumbnail.setImageResource(R.drawable.dh_content3_view_video_thumb_fallback);
        } else {
            RequestCreator requestCreator = Picasso.with(this.itemView.getContext()).load(thumbnail);
            Drawable placeHolder = ContextCompat.getDrawable(this.context,
                    R.drawable.dh_content3_view_video_thumb_fallback);
            requestCreator.placeholder(placeHolder);
            requestCreator.error(R.drawable.dh_content3_view_video_thumb_fallback);
            requestCreator.into(this.ivThumbnail);
        }
    }
}
