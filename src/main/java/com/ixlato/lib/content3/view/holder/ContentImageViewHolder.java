/*
 * Shows a DhContentPartImage as a thumbnail and opens the full image viewer when the item root is
 * tapped. setup stores the item and loads the thumbnail URL with Picasso, using the fallback
 * drawable as the placeholder and on error. When the URL is empty, setup sets the fallback
 * drawable directly. onClick builds the viewer intent from the item's full URL and hands it to the
 * DhContentActivityLauncher with REQUEST_CODE.
 */
package com.ixlato.lib.content3.view.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.models.DhContentPartImage;
import com.ixlato.lib.imageviewer.DhImageViewerActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/** @hide
 *  ViewHolder for a DhContentPartImage. */
public final class ContentImageViewHolder extends ContentBaseViewHolder implements View.OnClickListener {

    /**
     * This request code goes with the viewer launch, so a returned result can be matched to this
     * kind of part.
     */
    public static final int REQUEST_CODE = 8021;

    private ImageView ivThumbnail;

    private DhContentActivityLauncher activityLauncher;

    private Context context;

    private DhContentPartImage item;

    public ContentImageViewHolder(View itemView, DhContentActivityLauncher activityLauncher) {
        super(itemView);
        this.ivThumbnail = itemView.findViewById(R.id.dh_content3_detail_part_image_iv_thumbnail);
        View root = itemView.findViewById(R.id.dh_content3_detail_part_image_root);
        root.setOnClickListener(this);
        this.context = itemView.getContext();
        this.activityLauncher = activityLauncher;
    }

    @Override
    public void onClick(View v) {
        // A tap before setup has stored an item does nothing.
        if (v.getId() == R.id.dh_content3_detail_part_image_root && this.item != null) {
            Intent intent = DhImageViewerActivity.getLaunchIntent(
                    this.context, this.item.getUrl(), this.item
            );
            this.activityLauncher.startContentActivityForResult(v, intent, REQUEST_CODE);
        }

    }

    public void setup(DhContentPartImage item) {
        this.item = item;
        // DhContentPartImage.getThumbnail falls back to the full URL, so the fallback drawable is
        // set directly only when both the thumbnail and the url are empty.
        String thumbnail = item.getThumbnail();
        if (DhUtils.isEmpty(thumbnail)) {
            this.ivThumbnail.setImageResource(R.drawable.dh_content3_view_image_thumb_fallback);
        } else {
            RequestCreator requestCreator = Picasso.with(this.itemView.getContext()).load(thumbnail);
            Drawable placeHolder = ContextCompat.getDrawable(this.context,
                    R.drawable.dh_content3_view_image_thumb_fallback);
            requestCreator.placeholder(placeHolder);
            requestCreator.error(R.drawable.dh_content3_view_image_thumb_fallback);
            requestCreator.into(this.ivThumbnail);
        }
    }
}
