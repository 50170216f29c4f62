/*
 * Shows an image built from stacked layers, a background plus selectable regions, and lets the
 * user toggle regions by touch, keeping the chosen layer indices as the form value. One of the
 * setup methods must run first: it builds the layers, hides every region and installs them as one
 * LayerDrawable. onTouch maps the touch into bitmap coordinates and tests each region layer for
 * non-zero pixels there, flipping both its membership in mSelected and its alpha. setValue and
 * setSelected drive the same set and alphas from stored values, while getValue and isValid read
 * the set back.
 */
package com.ixlato.lib.forms.ui.imageselectors.poop;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import common.app.assets.resources.ResourceLookup;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.ui.imageselectors.DhImageSelectorUtil;
import com.ixlato.lib.forms.ui.imageselectors.IDhImageSelector;
import com.google.gson.JsonIOException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class DhPoopPainSelector extends AppCompatImageView implements View.OnTouchListener, IDhImageSelector {
    public static final String KEY             = "poop_pain";
    public static final String RETURN_STRING   = "String";

    private static final int   APLHA_FULL   = 255;
    private static final int   APLHA_NONE   = 0;

    public static final String TAG = "DhPoopPainSelector";

    /**
     * Layer 0 is the background, and each later index is a selectable region whose index is what
     * mSelected stores. These same Drawable objects sit inside the LayerDrawable, so changing
     * their alpha changes what is drawn.
     */
    private ArrayList<Drawable> mDrawables;
    private String              mErrorText;
    /**
     * Holds the indices of the layers currently shown. getValue joins them in the set's iteration
     * order.
     */
    private HashSet<Integer>    mSelected;
    /**
     * Only createImageLayers applies this colour, as a tint; layers loaded through setLayerParts
     * keep their own colours.
     */
    private int                 mSelectorColor;
    /**
     * Scratch buffer for the 5x5 pixel read in onTouch. It is allocated once at the full size of
     * the first bitmap touched, and only its first 25 entries are read.
     */
    private int[]               mPixels;
    private boolean             mIsRequired;
    private boolean             mIsVisible;

    /**
     * Constructors for this class
     */
    public DhPoopPainSelector(Context context) {
        // Every constructor does the same setup: primary colour, empty selection and layer list,
        // required and visible, and the view listens to its own touches.
        super(context);
        mSelectorColor = getResources().getColor(R.color.dh_color_primary);
        mSelected   = new HashSet<>();
        mDrawables  = new ArrayList<>();
        mIsRequired = true;
        mIsVisible  = true;

        setOnTouchListener(this);
    }

    public DhPoopPainSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectorColor = getResources().getColor(R.color.dh_color_primary);
        mSelected   = new HashSet<>();
        mDrawables  = new ArrayList<>();
        mIsRequired = true;
        mIsVisible  = true;
        setOnTouchListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DhPoopPainSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectorColor = getResources().getColor(R.color.dh_color_primary);
        mSelected   = new HashSet<>();
        mDrawables  = new ArrayList<>();
        mIsRequired = true;
        mIsVisible  = true;
        setOnTouchListener(this);
    }

    /**
     * Get the value string mappings for DhImageSelectors
     * @return AppCompatImageView mapping String values for DhImageSelectors
     */
    public static com.google.gson.JsonObject getPoopValueStringMap() {
        // Each index and name is stored in both directions, so "2" maps to "upper right" and
        // "upper right" maps to "2". That lets getMappedName translate either way.
        com.google.gson.JsonObject allValues = new com.google.gson.JsonObject();
        com.google.gson.JsonObject values = new com.google.gson.JsonObject();

        try {

            values.addProperty("1", "top");
            values.addProperty("2", "upper right");
            values.addProperty("3", "upper left");
            values.addProperty("4", "lower right");
            values.addProperty("5", "lower left");
            values.addProperty("6", "rectum");

            values.addProperty("top", "1");
            values.addProperty("upper right", "2");
            values.addProperty("upper left", "3");
            values.addProperty("lower right", "4");
            values.addProperty("lower left", "5");
            values.addProperty("rectum", "6");

            allValues.add(KEY, values);

        } catch (JsonIOException e) {
            e.printStackTrace();
        }

        return values;
    }

    /**
     * Stack up the drawables into a single LayerDrawable, hiding all but the background.
     */
    private void setupLayerDrawable(ArrayList<Drawable> drawables) {
        // The loop starts at 1 so the background keeps its alpha. An empty list yields a
        // LayerDrawable with no layers.
        int numSelectables = drawables.size();
        // Turn off all selectable drawables except the background.
        for (int i = 1; i < numSelectables; i++) {
            Drawable d = drawables.get(i);
            d.setAlpha(APLHA_NONE);
        }

        Drawable[] layers = new Drawable[drawables.size()];
        layers = drawables.toArray(layers);

        LayerDrawable layerDrawable = new LayerDrawable(layers);
        setImageDrawable(layerDrawable);
    }

    /**
     * Tint the drawable with the given color.
     */
    private void tintDrawable(Drawable d, int color) {
        // SRC_IN keeps the drawable's own transparency as a mask and replaces its visible colour
        // with the given one.
        d.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    /**
     * Pre-define what selectors appear on body image.
     */
    public ArrayList<Drawable> createImageLayers() {
        Context context = getContext();
        // List order sets the indices: background at 0, then chest 1 through rectum 6. Each
        // drawable is mutated so that the alpha and tint set here stay on this copy rather than on
        // state shared with other drawables from the same resource.
        ArrayList<Drawable> drawables = new ArrayList<Drawable>();

        Drawable d;

        // add background
        d = ContextCompat.getDrawable(context, R.drawable.dh_form_img_poop_bg).mutate();
        drawables.add(d);

        // add chest
        d = ContextCompat.getDrawable(context, R.drawable.dh_form_btn_image_select_chest).mutate();
        tintDrawable(d, mSelectorColor);

        drawables.add(d);

        // add left chest
        d = ContextCompat.getDrawable(context, R.drawable.dh_form_btn_image_select_left_chest).mutate();
        tintDrawable(d, mSelectorColor);
        drawables.add(d);

        // add right chest
        d = ContextCompat.getDrawable(context, R.drawable.dh_form_btn_image_select_right_chest).mutate();
        tintDrawable(d, mSelectorColor);
        drawables.add(d);

        // add left abs
        d = ContextCompat.getDrawable(context, R.drawable.dh_form_btn_image_select_left_ab).mutate();
        tintDrawable(d, mSelectorColor);
        drawables.add(d);

        // add right abs
        d = ContextCompat.getDrawable(context, R.drawable.dh_form_btn_image_select_right_ab).mutate();
        tintDrawable(d, mSelectorColor);
        drawables.add(d);

        // add rectum
        d = ContextCompat.getDrawable(context, R.drawable.dh_form_btn_image_select_rectum).mutate();
        tintDrawable(d, mSelectorColor);
        drawables.add(d);

        return drawables;
    }

    @Override
    public String getValueType() {
        return RETURN_STRING;
    }

    @Override
    public String getWidgetType() {
        return TAG;
    }

    //region IDhImageSelector implementation

    @Override
    public String getKey() {
        return KEY;
    }

    @Override
    public String getErrorText() {
        return mErrorText;
    }

    @Override
    public String getValue() {
        return DhImageSelectorUtil.getCommaSeparatedValueFromCollection(mSelected);
    }

    @Override
    public boolean isRequired() {
        return mIsRequired;
    }

    @Override
    public boolean isValid() {
        // getValue returns an empty string for an empty selection, which is what fails this check.
        // The toast shows mErrorText, so setErrorText should be called before validation.
        String value = getValue();
        if (DhUtils.isEmpty(value) && isRequired()) {
            Toast toast = Toast.makeText(getContext(),
                    mErrorText,
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Map the touch point into image coordinates.
        float[] eventXY = new float[] { event.getX(), event.getY() };

        // Inverting the image matrix turns the view-space touch point into drawable pixel
        // coordinates, undoing the ImageView's scaling and offset.
        Matrix invertMatrix = new Matrix();
        ImageView imageView = (ImageView) v;

        imageView.getImageMatrix().invert(invertMatrix);
        invertMatrix.mapPoints(eventXY);

        int x = (int) eventXY[0];
        int y = (int) eventXY[1];

        // The cast assumes setup has installed a LayerDrawable. The cast below also assumes every
        // selectable layer is a BitmapDrawable. Layer 0, the background, is never hit-tested.
        LayerDrawable layerDrawable = (LayerDrawable) imageView.getDrawable();
        int numSelectables = layerDrawable.getNumberOfLayers();
        for (int i = 0; i < numSelectables; i++) {
            if (i == 0) continue;

            BitmapDrawable bitmapDrawable = (BitmapDrawable) layerDrawable.getDrawable(i);

            Bitmap bitmap = bitmapDrawable.getBitmap();
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();

            if (mPixels == null) {
                mPixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            }

            // Clamping keeps the read origin inside the bitmap. The clamped x and y carry over to
            // the later layers in this loop.
            if (x < 0) {
                x = 0;
            } else if (x > bitmapWidth - 1) {
                x = bitmapWidth - 1;
            }

            if (y < 0) {
                y = 0;
            } else if (y > bitmapHeight - 1) {
                y = bitmapHeight - 1;
            }

            try {
                // Reads a 5x5 block whose top-left corner is (x, y), using stride 5 into mPixels.
                // If the block crosses the right or bottom edge, for example x clamped to 99 on a
                // 100-wide bitmap, getPixels throws IllegalArgumentException. That exception is
                // caught, so that layer is simply not toggled.
                bitmap.getPixels(mPixels, 0, 5, x, y, 5, 5);

                // Inspect the 5x5 block of pixels around the touch point.
                for (int j = 0; j < 25; j++) {
                    if (mPixels[j] != 0) {
                        // I only care whether or not at least one on the pixels
                        // has color data.

                        // If the add was successful (i.e., it wasn't already present in the
                        // set), then make visible.
                        if (mSelected.add(i)) {
                            bitmapDrawable.setAlpha(APLHA_FULL);
                        } else {
                            mSelected.remove(i);
                            bitmapDrawable.setAlpha(APLHA_NONE);
                        }
                        // The break only ends the pixel scan; the outer loop goes on, so every
                        // layer hit by the same touch toggles.
                        break;
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // Returning false leaves the event unconsumed, so the view's own onTouchEvent still
        // receives it. No action type is checked, so each event delivered here runs the toggle
        // again.
        return false;
    }

    @Override
    public void setErrorText(String errorText) {
        mErrorText = errorText;
    }

    @Override
    public void setIsRequired(boolean isRequired) {
        mIsRequired = isRequired;
    }

    @Override
    public void setIsVisible(boolean isVisible) {
        mIsVisible = isVisible;
    }

    /**
     * Each name is resolved to a drawable id. A name that resolves to 0 is logged and skipped,
     * which shifts the index of every later part down by one. These layers are not tinted.
     */
    public void setLayerParts(ArrayList<String> layerParts) {
        mDrawables.clear();
        for (String drawable : layerParts) {
            int id = ResourceLookup.from(getContext()).getDrawableId(drawable, 0);

            if (id != 0) {
                Drawable d = getResources().getDrawable(id).mutate();
                mDrawables.add(d);
            } else {
                Log.e(TAG, "Could not find drawable " + drawable);
            }
        }

        setupLayerDrawable(mDrawables);
    }

    /**
     * Replaces the whole selection, then shows exactly the layers whose index is in it. For
     * example, {2, 5} over seven layers shows layers 2 and 5 and hides 1, 3, 4 and 6. Indices
     * outside 1 to size-1 stay in mSelected but show nothing.
     */
    public void setSelected(Collection<Integer> selectedParts) {
        mSelected.clear();
        mSelected.addAll(selectedParts);

        if (mDrawables != null) {
            int lastSelectable = mDrawables.size();
            for (int i = 1; i < lastSelectable; i++) {
                int alpha = APLHA_NONE;

                for (Integer j : mSelected) {
                    if (j == i) {
                        alpha = APLHA_FULL;
                        break;
                    }
                }

                mDrawables.get(i).setAlpha(alpha);
            }
        }
    }

    public void setSelectorColors(String color) {
        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
        // strings it cannot parse.
        int colorInt = Color.parseColor(color);
        mSelectorColor = colorInt;
    }

    @Override
    public void setValue(String value) {
        // A value such as "2, 5" becomes [2, 5]. Entries that are not integers are dropped before
        // the selection is replaced.
        List<Integer> orderList = DhImageSelectorUtil.getListFromStringInt(value);
        setSelected(orderList);
    }

    @Override
    public void setup(ArrayList<String> layerParts, String color) {
        // Does nothing unless both arguments are non-null. The colour is stored before the layers
        // are loaded.
        if (layerParts != null && color != null) {
            setSelectorColors(color);
            setLayerParts(layerParts);
        }
    }

    @Override
    public void setup() {
        // Builds the fixed seven-layer image and replaces any layers set earlier, but leaves
        // mSelected as it was.
        ArrayList<Drawable> drawables = createImageLayers();

        if (drawables == null) {
            return;
        }

        mDrawables = drawables;

        setupLayerDrawable(mDrawables);

    }

    //endregion
}
