/*
 * A ProgressBar that, on construction, rebuilds a layered progress drawable with two extra layers
 * on top: a rounded shape that draws vertical dividers splitting the bar into equal segments, and
 * a border drawable loaded from resources. Dividers up to the segmented progress value use the
 * selected colour and the rest use the divider colour. Callers drive it through
 * setNumberOfSegments and setProgressSegmented. Those calls reach the divider layer only if it was
 * created, which happens only when the inherited progress drawable is a LayerDrawable.
 */
package com.ixlato.lib.forms.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.forms.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentedProgressView extends ProgressBar {

    private Drawable borderDrawable;
    private SegmentedDrawable segmentedDrawable;

    public SegmentedProgressView(Context context) {
        super(context);
        init();
    }

    public SegmentedProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SegmentedProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Loads the border drawable on first use and caches it, so every call returns the same
     * instance.
     */
    private Drawable getBoarderDrawable() {
        if (borderDrawable == null) {
            borderDrawable = ContextCompat.getDrawable(getContext(), R.drawable.dh_forms_slider_progress_segment_drawable_border);
        }
        return borderDrawable;
    }

    /**
     * Builds the divider layer once: white for selected dividers, the divider colour for
     * unselected ones, stroke width and corner radius taken from dimension resources.
     */
    private Drawable getSegmentedDrawable() {
        if (segmentedDrawable == null) {
            Resources resources = getResources();
            Context context = getContext();

            final int selectedColor = ContextCompat.getColor(context, android.R.color.white);
            final int unselectedColor = ContextCompat.getColor(context, R.color.dh_color_divider);
            final float dividerSize = resources.getDimensionPixelSize(R.dimen.dh_forms_slider_progress_divider_size);
            final int radius = resources.getDimensionPixelOffset(R.dimen.dh_forms_slider_gradient_radius);

            segmentedDrawable = new SegmentedDrawable(selectedColor, unselectedColor, dividerSize, radius);
        }
        return segmentedDrawable;
    }

    /**
     * Runs from every constructor, after the superclass has applied the style's progress drawable,
     * and replaces that drawable with the layered version.
     */
    private void init() {
        setProgressDrawable(initProgressDrawable(getProgressDrawable()));
    }

    /**
     * A null drawable returns null, and any drawable that is not a LayerDrawable is returned
     * unchanged, so no divider layer exists in that case. Otherwise the original layers are copied
     * in order and the divider layer and border are appended, so the border paints last and sits
     * over everything.
     */
    private Drawable initProgressDrawable(Drawable drawable) {
        if (drawable == null) return null;

        if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;

            List<Drawable> drawablesList = new ArrayList<>();
            final int numberOfLayers = layerDrawable.getNumberOfLayers();
            for (int i=0; i<numberOfLayers; i++) {
                drawablesList.add(layerDrawable.getDrawable(i));
            }
            drawablesList.add(getSegmentedDrawable());
            drawablesList.add(getBoarderDrawable());

            Drawable[] drawables = drawablesList.toArray(new Drawable[drawablesList.size()]);
            layerDrawable = new LayerDrawable(drawables);

            drawable = layerDrawable;
        }

        return drawable;
    }

    /**
     * Has no effect until the divider layer exists, which is only after a LayerDrawable was
     * wrapped in init.
     */
    public void setNumberOfSegments(int newValue) {
        if (segmentedDrawable != null) {
            segmentedDrawable.setNumberOfSegments(newValue);
        }
    }

    /**
     * The same number serves as the count of selected dividers and as the bar's own progress
     * value.
     */
    public void setProgressSegmented(int newValue) {
        if (segmentedDrawable != null) {
            segmentedDrawable.setProgress(newValue);
        }

        setProgress(newValue);
    }

    /**
     * Fills its rounded shape through GradientDrawable, then paints the dividers over it.
     */
    private static class SegmentedDrawable extends GradientDrawable {

        private Paint dividerPaintSelected;
        private Paint dividerPaintUnselected;
        private int numberOfSegments;
        private int progress;

        public SegmentedDrawable(final int selectedColor, final int unselectedColor, final float dividerSize, final int radius) {
            super();
            setCornerRadius(radius);

            dividerPaintSelected = new Paint();
            dividerPaintSelected.setColor(selectedColor);
            dividerPaintSelected.setStrokeWidth(dividerSize);

            dividerPaintUnselected = new Paint();
            dividerPaintUnselected.setColor(unselectedColor);
            dividerPaintUnselected.setStrokeWidth(dividerSize);

        }

        /**
         * Draws numberOfSegments minus one lines at equal spacing, each shifted right by half the
         * stroke width, and zero or one segment draws nothing. Example: width 300, 4 segments,
         * stroke 4 gives lines at x = 77, 152 and 227. With progress 2, the first two lines
         * satisfy progress >= i and use the selected paint, and the third uses the unselected one.
         */
        private void drawDividers(Canvas canvas, float width, float height, int numberOfSegments) {

            float halfStrokeWidth = dividerPaintSelected.getStrokeWidth() / 2.0f;
            for (float i = 1; i < numberOfSegments; i++) {
                float newX = width / numberOfSegments * i + halfStrokeWidth;
                canvas.drawLine(newX, height, newX, 0f, progress >= i ? dividerPaintSelected : dividerPaintUnselected);
            }

        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            Rect bounds = getBounds();
            // The bounds set on this layer decide the full width divided into segments and the
            // height of each line.
            drawDividers(canvas, bounds.width(), bounds.height(), numberOfSegments);
        }

        public void setNumberOfSegments(int newValue) {
            numberOfSegments = newValue;
        }

        public void setProgress(int newValue) {
            progress = newValue;
        }

    }


}
