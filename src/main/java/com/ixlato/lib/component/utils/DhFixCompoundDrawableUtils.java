package com.ixlato.lib.component.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * Re-applies a view's horizontal compound drawables as start and end drawables with their own
 * bounds, so drawables set from XML (left/right or start/end) show on the reading-direction side.
 */
public final class DhFixCompoundDrawableUtils {

    private DhFixCompoundDrawableUtils() {
    }

    public static void horizontal(TextView view) {
        Drawable[] relative = view.getCompoundDrawablesRelative();
        Drawable[] absolute = view.getCompoundDrawables();
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                relative[0] != null ? relative[0] : absolute[0],
                relative[1] != null ? relative[1] : absolute[1],
                relative[2] != null ? relative[2] : absolute[2],
                relative[3] != null ? relative[3] : absolute[3]);
    }
}
