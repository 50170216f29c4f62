/*
 * Shows a full-width action button for a DhPatientListBigButtonItem. The constructor inflates the
 * layout and registers this view as the button's click handler. setup stores the item and caches
 * its listener. Each attach restyles the button from the item's type and sets the title, so setup
 * must run before the view is attached or clicked. Clicks report the item's type back to the
 * listener.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlato.lib.component.utils.DhButtonExtensionUtilsKt;
import com.ixlato.lib.component.utils.DhFixCompoundDrawableUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListBigButtonItem;

@SuppressLint("ViewConstructor")
@SuppressWarnings("unused")
public class DhPatientListBigButtonView extends FrameLayout implements View.OnClickListener {

    private Button mSaveButton;

    private DhPatientListBigButtonItem mDetailItem;
    @Nullable
    private DhPatientListBigButtonItem.BigButtonListener mListener;

    public DhPatientListBigButtonView(@NonNull Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_save_button_view, this, true);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        mSaveButton = findViewById(R.id.dh_pl_save_button);
        mSaveButton.setOnClickListener(this);
    }

    /**
     * The listener is read only here, so a listener changed on the item later reaches this view
     * only after setup is called again.
     */
    public void setup(@NonNull DhPatientListBigButtonItem item){
        this.mDetailItem = item;
        mListener = mDetailItem.getListener();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // type 1 is the barcode action, shown grey with a barcode icon
        if (mDetailItem.getType() == 1) {
            Drawable barcode = getResources().getDrawable(R.drawable.dh_pl_action_barcode);
            mSaveButton.setCompoundDrawablesWithIntrinsicBounds(barcode, null, null, null);
            DhFixCompoundDrawableUtils.horizontal(mSaveButton);
            DhButtonExtensionUtilsKt.toGrey(mSaveButton);
        } else {
            // Clearing the icon and restoring the primary style keeps a recycled view from
            // carrying over the barcode look of an earlier type-1 item.
            mSaveButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            DhButtonExtensionUtilsKt.toPrimary(mSaveButton);
        }

        mSaveButton.setText(mDetailItem.getTitle());
    }

    @Override
    public void onClick(View view) {
        // The item's type is passed back so one listener can tell which action was pressed.
        if (view.getId() == mSaveButton.getId()) {
            mListener.onBigButtonClicked(mDetailItem.getType());
        }
    }
}
