package com.ixlato.lib.discussions.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.lib.discussions.R;

/**
 * Shows the attach button's state: the icon marked when items are attached, and their count.
 */
public class DhDisMediaButtonBinder {
    public void bind(Context context, ImageView icon, TextView countView, boolean hasItems, int count) {
        icon.setSelected(hasItems);
        icon.setContentDescription(context.getString(R.string.dh_dis_attachments));
        countView.setText(String.valueOf(count));
        countView.setVisibility(hasItems ? View.VISIBLE : View.GONE);
    }
}
