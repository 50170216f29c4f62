/*
 * A FrameLayout that inflates a fixed layout into itself and shows one integer as text in a single
 * TextView. Every constructor calls init, so the TextView is found before setValue can be used.
 */
package com.ixlato.lib.medialibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixlato.lib.medialibrary.R;

public class DhMediaViewItemSelected extends FrameLayout {

    private TextView value;

    public DhMediaViewItemSelected(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the parent with attachToRoot true adds the inflated views as children of
        // this frame, which lets findViewById on this view find the value TextView.
        layoutInflater.inflate(R.layout.dh_media_view_item_selected, this, true);

        value = findViewById(R.id.dh_media_view_item_selected_value);
    }

    /**
     * Shows the number as plain decimal text, e.g. 3 becomes "3"; it depends on init having
     * already set value.
     */
    public void setValue(int index) {
        value.setText(String.valueOf(index));
    }

    public DhMediaViewItemSelected(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DhMediaViewItemSelected(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

}
