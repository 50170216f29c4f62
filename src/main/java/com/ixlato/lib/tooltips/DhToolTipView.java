/*
 * Shows a text bubble with an optional triangular pointer, built from an inflated layout that
 * holds a body TextView plus three top and three bottom triangle views. Construction inflates the
 * layout and applies any text and position read from XML attributes, then makes at most one
 * triangle visible according to a TipPosition value. Builder creates and configures a view in
 * code. BuilderPopup wraps a view in a wrap-content PopupWindow and shows it below an anchor or at
 * a gravity location, with pixel offsets. The colour helpers repaint the body background and every
 * triangle together.
 */
package com.ixlato.lib.tooltips;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;

import com.ixlato.lib.component.utils.DhUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DhToolTipView extends RelativeLayout {
    public static final String TAG = DhToolTipView.class.getSimpleName();

    private TextView mTvBody;
    private TriangleViewBottom mBottomLeft, mBottomCenter, mBottomRight;
    private TriangleViewTop mTopLeft, mTopCenter, mTopRight;


    /**
     * Holds the current tip gravity. It stays TipPosition.None unless XML gravity or
     * setTipPosition sets it, and None hides every triangle.
     */
    @TipPosition
    private int mTopPosition;
    private CharSequence mBodyStr;

    public DhToolTipView(Context context) {
        super(context);
        // This must be set before build, because build passes it to setupTip.
        mTopPosition = TipPosition.None;
        build();
    }

    public static class Builder {
        private Context context;
        private CharSequence body;
        private int visualRes;
        private Drawable visualDrawable;
        @TipPosition
        private int tipPosition;

        public Builder(Context context) {
            this.context = context;
            tipPosition = TipPosition.None;
        }

        public Builder body(int bodyRes) {
            // The string is resolved at once from the builder's context, so a later body call
            // replaces it.
            this.body = context.getString(bodyRes);
            return this;
        }

        public Builder body(CharSequence body) {
            this.body = body;
            return this;
        }

        public Builder visual(int visualRes) {
            this.visualRes = visualRes;
            return this;
        }

        public Builder tipPosition(@TipPosition int tipPosition) {
            this.tipPosition = tipPosition;
            return this;
        }

        /**
         * A null body leaves the layout's own text in place. tipPosition defaults to None, which
         * matches no case in setupTip and so hides all triangles.
         */
        public DhToolTipView build() {
            DhToolTipView toolTipView = new DhToolTipView(context);

            if (body != null) {
                toolTipView.setBodyText(body);
            }

            toolTipView.setTipPosition(tipPosition);

            return toolTipView;
        }

        public DhToolTipView build(OnClickListener onClickListener) {
            DhToolTipView toolTipView = build();
            toolTipView.setOnClickListener(onClickListener);
            return toolTipView;
        }
    }

    public static class BuilderPopup {
        /**
         * The offsets start at 0 and are read only when a show method runs, so xOff and yOff must
         * be set before showing.
         */
        private int xOff, yOff;
        private PopupWindow popup;
        private View view;

        /**
         * Wraps the given tooltip view in a popup.
         * @param toolTipView a built view to show in the popup.
         */
        private void init(DhToolTipView toolTipView) {
            this.view = toolTipView;
            // The popup is sized to wrap the tooltip content. Each show method returns this same
            // PopupWindow instance so the caller can dismiss it later.
            popup = new PopupWindow(toolTipView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        public BuilderPopup(Builder builder) {
            init(builder.build());
        }

        public BuilderPopup(DhToolTipView dhToolTipView) {
            init(dhToolTipView);
        }

        public PopupWindow onDissimisLisener(PopupWindow.OnDismissListener onDissimisLisener) {
            popup.setOnDismissListener(onDissimisLisener);
            return popup;
        }

        /**
         * setOverlapAnchor exists from API 23, so this overload targets that level. The other
         * showAnchor does not touch the overlap setting.
         */
        @TargetApi(Build.VERSION_CODES.M)
        public PopupWindow showAnchor(View anchor, boolean overlap) {
            popup.setOverlapAnchor(overlap);
            popup.showAsDropDown(anchor, xOff, yOff);
            return popup;
        }

        public PopupWindow showAnchor(View anchor) {
            popup.showAsDropDown(anchor, xOff, yOff);
            return popup;
        }

        public PopupWindow showLocation(View parent, int gravity) {
            popup.showAtLocation(parent, gravity, xOff, yOff);
            return popup;
        }

        /**
         * The argument is treated as a dimension resource id and converted to whole pixels with
         * getDimensionPixelOffset. Use xOffInt for a raw pixel value.
         */
        public BuilderPopup xOff(int id) {
            xOffInt(view.getContext().getResources().getDimensionPixelOffset(id));
            return this;
        }

        public BuilderPopup xOffInt(int xOff) {
            this.xOff = xOff;
            return this;
        }


        /**
         * Works like xOff but for the vertical offset. The resource is resolved through the
         * wrapped view's context.
         */
        public BuilderPopup yOff(int id) {
            yOffInt(view.getContext().getResources().getDimensionPixelOffset(id));
            return this;
        }

        public BuilderPopup yOffInt(int yOff) {
            this.yOff = yOff;
            return this;
        }
    }


    private void build() {
        // Inflating with attach set to true makes the layout's children children of this view, so
        // the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.tooltips_layout, this, true);
        mTvBody = findViewById(R.id.tooltips_tv_body);
        mBottomLeft = (TriangleViewBottom) findViewById(R.id.tooltips_tri_bottom_left);
        mBottomCenter = (TriangleViewBottom) findViewById(R.id.tooltips_tri_bottom_center);
        mBottomRight = (TriangleViewBottom) findViewById(R.id.tooltips_tri_bottom_right);
        mTopLeft = (TriangleViewTop) findViewById(R.id.tooltips_tri_top_left);
        mTopCenter = (TriangleViewTop) findViewById(R.id.tooltips_tri_top_center);
        mTopRight = (TriangleViewTop) findViewById(R.id.tooltips_tri_top_right);

        // mBodyStr is non-empty only when initAttrs ran first and the XML supplied android:text.
        if (!DhUtils.isEmpty(mBodyStr)) {
            setBodyText(mBodyStr);
        }

        // This runs after the triangle views are looked up, because setupTip sets their visibility
        // and needs those fields filled.
        setupTip(mTopPosition); // <-- initial setup.

        this.setPadding(
                getResources().getDimensionPixelOffset(R.dimen.tooltips_external_padding_horizontal),
                getResources().getDimensionPixelOffset(R.dimen.tooltips_external_padding_vertical),
                getResources().getDimensionPixelOffset(R.dimen.tooltips_external_padding_horizontal),
                getResources().getDimensionPixelOffset(R.dimen.tooltips_external_padding_vertical)
        );
    }

    public DhToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs, 0);
        build();
    }


    public DhToolTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs, defStyle);
        build();
    }

    private void initAttrs(AttributeSet attrs, int defStyle) {
        // Reads android:text and android:gravity through the tooltips_stylable set, and falls back
        // to None when gravity is missing. The TypedArray is recycled once both values are read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.tooltips_stylable, defStyle, 0);
        mBodyStr = typedArray.getString(R.styleable.tooltips_stylable_android_text);
        mTopPosition = typedArray.getInt(R.styleable.tooltips_stylable_android_gravity, TipPosition.None);
        typedArray.recycle();
    }


    /**
     * Matches the whole combined gravity, not single bits. For example, TopLeft is 0x30|0x03 =
     * 0x33, while None is Gravity.CENTER = 0x11, which no case lists, so it falls to default. Any
     * value outside the six combinations also hides every triangle.
     */
    private void setupTip(int gravity) {
        switch (gravity) {
            case Gravity.TOP | Gravity.RIGHT:
                // INVISIBLE rather than GONE keeps the top-left triangle's space in the layout,
                // unlike the other hidden views.
                mTopLeft.setVisibility(View.INVISIBLE);
                showView(mTopCenter, false); // gone
                showView(mTopRight, true); // show
                showView(mBottomLeft, false); // gone
                showView(mBottomCenter, false); // gone
                showView(mBottomRight, false); // gone
                break;
            case Gravity.TOP | Gravity.CENTER:
                mTopLeft.setVisibility(View.INVISIBLE);
                showView(mTopCenter, true);
                showView(mTopRight, false);
                showView(mBottomLeft, false);
                showView(mBottomCenter, false);
                showView(mBottomRight, false);
                break;
            case Gravity.TOP | Gravity.LEFT:
                showView(mTopLeft, true);
                showView(mTopCenter, false);
                showView(mTopRight, false);
                showView(mBottomLeft, false);
                showView(mBottomCenter, false);
                showView(mBottomRight, false);
                break;
            case Gravity.BOTTOM | Gravity.CENTER:
                showView(mTopLeft, false);
                showView(mTopCenter, false);
                showView(mTopRight, false);
                showView(mBottomLeft, false);
                showView(mBottomCenter, true);
                showView(mBottomRight, false);
                break;
            case Gravity.BOTTOM | Gravity.RIGHT:
                showView(mTopLeft, false);
                showView(mTopCenter, false);
                showView(mTopRight, false);
                showView(mBottomLeft, false);
                showView(mBottomCenter, false);
                showView(mBottomRight, true);
                break;
            case Gravity.BOTTOM | Gravity.LEFT:
                showView(mTopLeft, false);
                showView(mTopCenter, false);
                showView(mTopRight, false);
                showView(mBottomLeft, true);
                showView(mBottomCenter, false);
                showView(mBottomRight, false);
                break;
            default:
                showView(mTopLeft, false);
                showView(mTopCenter, false);
                showView(mTopRight, false);
                showView(mBottomLeft, false);
                showView(mBottomCenter, false);
                showView(mBottomRight, false);
                break;
        }

    }


    /**
     * Hidden views use GONE, so they take up no layout space.
     */
    private void showView(View view, boolean yes) {
        if (yes) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a fresh slide-in animation on each call and starts it on this whole view.
     */
    public void beginAnimation() {
        Animation slide = AnimationUtils.loadAnimation(getContext(), R.anim.tooltips_animation_left_slide_in);
        this.startAnimation(slide);
    }

    public TextView getTvBody() {
        return mTvBody;
    }

    public void setBodyText(CharSequence body) {
        mTvBody.setText(body);
    }

    /**
     * Updates the stored position and re-runs the visibility switch at once, so it can be called
     * after the view is already showing.
     */
    public void setTipPosition(@TipPosition int gravity) {
        mTopPosition = gravity;
        setupTip(gravity);
    }


    /**
     * Constrains int arguments at source level only. The values are plain Gravity bit combinations
     * that setupTip matches.
     */
    @IntDef(
            {
                    TipPosition.TopCenter,
                    TipPosition.TopLeft,
                    TipPosition.TopRight,
                    TipPosition.BottomCenter,
                    TipPosition.BottomLeft,
                    TipPosition.BottomRight,
                    TipPosition.None
            }
    )
    @Retention(RetentionPolicy.SOURCE)
    public @interface TipPosition {
        int TopCenter = Gravity.TOP | Gravity.CENTER;
        int TopLeft = Gravity.TOP | Gravity.LEFT;
        int TopRight = Gravity.TOP | Gravity.RIGHT;
        int BottomCenter = Gravity.BOTTOM | Gravity.CENTER;
        int BottomLeft = Gravity.BOTTOM | Gravity.LEFT;
        int BottomRight = Gravity.BOTTOM | Gravity.RIGHT;
        // None equals Gravity.CENTER, so it differs from TopCenter and BottomCenter, which add the
        // TOP or BOTTOM bits.
        int None = Gravity.CENTER;
    }

    /**
     * Passes colour resource ids, not colour ints; each triangle resolves them through
     * ContextCompat.getColor.
     */
    public void setPrimaryColor() {
        mTvBody.setBackgroundResource(R.drawable.tooltips_body_background_primary);
        mBottomRight.setTriangleViewColor(R.color.dh_color_primary);
        mBottomLeft.setTriangleViewColor(R.color.dh_color_primary);
        mBottomCenter.setTriangleViewColor(R.color.dh_color_primary);
        mTopRight.setTriangleViewColor(R.color.dh_color_primary);
        mTopLeft.setTriangleViewColor(R.color.dh_color_primary);
        mTopCenter.setTriangleViewColor(R.color.dh_color_primary);
    }

    /**
     * The triangles take the dark primary colour while the body gets the default background
     * drawable.
     */
    public void setDefaultColor() {
        mTvBody.setBackgroundResource(R.drawable.tooltips_body_background);
        int colorPrimaryDark = R.color.dh_color_primary_dark;
        mBottomRight.setTriangleViewColor(colorPrimaryDark);
        mBottomLeft.setTriangleViewColor(colorPrimaryDark);
        mBottomCenter.setTriangleViewColor(colorPrimaryDark);
        mTopRight.setTriangleViewColor(colorPrimaryDark);
        mTopLeft.setTriangleViewColor(colorPrimaryDark);
        mTopCenter.setTriangleViewColor(colorPrimaryDark);
    }


    /**
     * Takes a string resource id, while the CharSequence overload sets the text directly.
     */
    public void setBodyText(int id) {
        mTvBody.setText(id);
    }


}
