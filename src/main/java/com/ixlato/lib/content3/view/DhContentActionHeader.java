/*
 * A horizontal row holding a left and a right action button with a divider between them, all
 * inflated from one layout in every constructor. The getters hand out those children so callers
 * can set them up.
 */
package com.ixlato.lib.content3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class DhContentActionHeader extends LinearLayout {
    private DhContentActionButton mButtonLeft;
    private DhContentActionButton mButtonRight;
    private View mDividerSeparator;

    private void build() {
        // Inflation attaches the children to this view, which must happen before findViewById can
        // find the buttons and divider.
        LayoutInflater.from(getContext()).inflate(R.layout.dh_content3_view_action_header, this, true);

        setOrientation(LinearLayout.HORIZONTAL);
        mButtonLeft = findViewById(R.id.dh_view_action_header_btn_left);
        mButtonRight = findViewById(R.id.dh_view_action_header_btn_right);
        mDividerSeparator = findViewById(R.id.dh_view_action_header_divider_separator);
    }

    public DhContentActionButton getButtonLeft() {
        return mButtonLeft;
    }

    public DhContentActionButton getButtonRight() {
        return mButtonRight;
    }

    /**
     * The divider is exposed alongside the buttons so callers can adjust it along with them.
     */
    public View getDividerSeparator() {
        return mDividerSeparator;
    }

    public DhContentActionHeader(Context context) {
        super(context);
        build();
    }

    public DhContentActionHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public DhContentActionHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }
}
