/*
 * A centred, horizontal button made of an icon and a label, inflated from its own layout. The
 * theme's selectable-item background is set as its foreground to give touch feedback. Every
 * constructor calls build, so the inner icon and text views exist before any setup call or getter.
 * The three setup variants take text and icon from resource ids, from ready values, or with the
 * icon resolved from a theme attribute.
 */
package com.ixlato.lib.content3.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.ixlato.lib.component.ui.ForegroundLinearLayout;
import com.ixlato.lib.component.utils.DhUtils;

public class DhContentActionButton extends ForegroundLinearLayout {
    private ImageView mIvIcon;
    private TextView mTvName;

    private void build() {
        // attachToRoot is true, so the layout's children become children of this view, and
        // findViewById below can only find them after this inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.dh_content3_view_action_button, this, true);

        mTvName = findViewById(R.id.dh_view_action_button_tv_name);
        mIvIcon = findViewById(R.id.dh_view_action_button_iv_icon);

        // The foreground is resolved from the current theme's attribute, so the pressed feedback
        // follows whatever theme the context carries.
        setForeground(DhUtils.getDrawableFromAttrs(getContext(), R.attr.selectableItemBackground));
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
    }

    /**
     * Exposes the inner views so callers can restyle them beyond what the setup methods offer.
     */
    public ImageView getImageView() {
        return mIvIcon;
    }

    public TextView getTextView() {
        return mTvName;
    }

    public void setup(@StringRes int textRes, @DrawableRes int iconRes) {
        mTvName.setText(textRes);
        mIvIcon.setImageResource(iconRes);
    }

    public void setup(String title, Drawable drawable) {
        mTvName.setText(title);
        mIvIcon.setImageDrawable(drawable);
    }

    /**
     * iconAttr is a theme attribute, not a drawable id, and it is resolved against this view's
     * context.
     */
    public void setupAttr(@StringRes int textRes, @AttrRes int iconAttr) {
        mTvName.setText(textRes);
        mIvIcon.setImageDrawable(DhUtils.getDrawableFromAttrs(getContext(), iconAttr));
    }

    public DhContentActionButton(Context context) {
        super(context);
        build();
    }

    public DhContentActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public DhContentActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }
}
