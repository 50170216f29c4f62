/*
 * Binds one category to a list row. The trimmed name is always shown. The date, the HTML
 * description and the thumbnail each appear only when the category has a non-empty value for them,
 * and are hidden otherwise. The views are looked up once in the constructor and reused by setup on
 * every bind.
 */
package com.ixlato.lib.content3.ui.category.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.api2.picasso.DhPicassoExtensionsKt;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.R;
import com.ixlato.lib.content3.models.DhCategory3;

public class DhCategoryStandardViewHolder extends RecyclerView.ViewHolder {

    private TextView tvName;
    private TextView createdAt;
    private TextView bodyTextPreview;
    private ImageView ivThumbnail;

    public DhCategoryStandardViewHolder(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.dh_content3_category_item_tv_name);
        createdAt = itemView.findViewById(R.id.dh_content3_category_item_tv_created_at);
        bodyTextPreview = itemView.findViewById(R.id.dh_content3_content_item_tv_text);
        ivThumbnail = itemView.findViewById(R.id.dh_content3_category_item_iv_thumbnail);
    }

    /**
     * Both branches of each check set visibility, because a recycled holder may still show a date,
     * text or image from the category it was last bound to.
     */
    public void setup(DhCategory3 category) {
        tvName.setText(category.getName().trim());
        if (!DhUtils.isEmpty(category.getDate())) {
            createdAt.setVisibility(View.VISIBLE);
            createdAt.setText(DhUtils.formatDateMericaStyle(category.getDate()));
        } else {
            createdAt.setVisibility(View.GONE);
        }

        if (!DhUtils.isEmpty(category.getDescription())) {
            bodyTextPreview.setVisibility(View.VISIBLE);
            bodyTextPreview.setText(DhUtils.fromHtml(category.getDescription()));
        } else {
            bodyTextPreview.setVisibility(View.GONE);
        }

        boolean showThumbnail = !DhUtils.isEmpty(category.getThumbnail());
        DhUtils.setViewVisibility(ivThumbnail, showThumbnail);
        if (showThumbnail) {
            // Loads the thumbnail URL into the image view, with
            // R.drawable.dh_content3_image_thumb_fallback passed as the alternative image.
            DhPicassoExtensionsKt.loadUrlOrFallBack(ivThumbnail, category.getThumbnail(), R.drawable.dh_content3_image_thumb_fallback);
        }

    }
}
