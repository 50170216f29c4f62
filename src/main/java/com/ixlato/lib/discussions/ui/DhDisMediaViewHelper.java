/*
 * Builds a horizontal row of thumbnail ImageViews from a list of media items inside a container
 * found once in the constructor, and sends each thumbnail's tap to the listener with that
 * thumbnail's item. Each call to setup starts from an empty container, so calling it again
 * replaces the thumbnails rather than adding to them.
 */
package com.ixlato.lib.discussions.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.discussions.R;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows media items as a strip of thumbnails in the root's dh_dis_media_container and reports taps
 * on them to the listener.
 */
public class DhDisMediaViewHelper {
    private final Context context;
    private final LinearLayout container;
    private final DhDisViewMediaListener listener;

    public DhDisMediaViewHelper(Context context, View root, DhDisViewMediaListener listener) {
        this.context = context;
        this.container = root.findViewById(R.id.dh_dis_media_container);
        this.listener = listener;
    }

    /**
     * Replaces the shown items with these; an empty or null list hides the strip.
     */
    public void setup(List<IDhMediaLibItem> items) {
        container.removeAllViews();
        // The strip is shown only for a non-null, non-empty list. A null list also returns early
        // below, while an empty one simply adds no thumbnails.
        DhUtils.setViewVisibility(container, items != null && !items.isEmpty());
        if (items == null) {
            return;
        }
        int size = context.getResources().getDimensionPixelSize(R.dimen.dh_dis_media_item_size);
        for (final IDhMediaLibItem item : items) {
            ImageView thumb = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.dh_padding_small));
            thumb.setLayoutParams(params);
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumb.setImageResource(R.drawable.dh_dis_media_placeholder);
            // Prefers the thumbnail URL and falls back to the full media URL when the thumbnail is
            // empty. When both are empty, the placeholder drawable set above stays.
            String url = DhUtils.isEmpty(item.getThumbnailUrl()) ? item.getUrl() : item.getThumbnailUrl();
            if (!DhUtils.isEmpty(url)) {
                Picasso.with(context).load(url).placeholder(R.drawable.dh_dis_media_placeholder).into(thumb);
            }
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener may be null, in which case taps do nothing.
                    if (listener != null) {
                        listener.onMediaClicked(item);
                    }
                }
            });
            container.addView(thumb, params);
        }
    }
}
