package com.lyft.android.scissors;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for scissors' CropView (com.lyft:scissors, not served by any registry here): an
 * ImageView holding one bitmap and a viewport ratio (width / height). Only the members the app
 * calls.
 */
public class CropView extends ImageView {

    private float viewportRatio = 1f;
    Bitmap bitmap;

    public CropView(Context context) {
        super(context);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewportRatio(float viewportRatio) {
        this.viewportRatio = viewportRatio <= 0 ? 1f : viewportRatio;
    }

    public float getViewportRatio() {
        return viewportRatio;
    }

    public CropViewExtensions extensions() {
        return new CropViewExtensions(this);
    }

    /**
     * The centred part of the bitmap with the viewport's ratio, or null without a bitmap.
     */
    public Bitmap crop() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = w;
        int ch = Math.round(w / viewportRatio);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * viewportRatio);
        }
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
    }
}
