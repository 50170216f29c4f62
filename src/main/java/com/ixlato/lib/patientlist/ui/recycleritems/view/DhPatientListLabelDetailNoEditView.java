/*
 * Shows a read-only row with an item's title as a label and its subtitle as the value. setup only
 * stores the item. createView runs on each attach and fills the texts, hides the title when it is
 * empty, and applies the item's enabled state and italic style.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListLabelItem;

/**
 * Label Detail View presents Title and Subtitle as non-editable labels
 */
@SuppressLint("ViewConstructor")
@SuppressWarnings("unused")
public class DhPatientListLabelDetailNoEditView extends FrameLayout {

    private TextView mTitle, mSubTitle;

    private DhPatientListLabelItem mDetailItem;

    public DhPatientListLabelDetailNoEditView(@NonNull Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_label_detail_nonedit_view, this, true);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        mTitle = findViewById(R.id.dh_pl_nonedit_label_title);
        mSubTitle = findViewById(R.id.dh_pl_nonedit_label_subtitle);
    }

    public void setup(@NonNull final DhPatientListLabelItem item) {
        this.mDetailItem = item;
    }

    protected void createView() {

        if (!TextUtils.isEmpty(mDetailItem.getTitle())) {
            DhUtils.setViewVisibility(mTitle, true);
            // A title of "Room" is shown as "Room:".
            mTitle.setText(String.format("%s:", mDetailItem.getTitle()));
        } else {
            // TextUtils.isEmpty treats both null and "" as empty, so either one hides the title.
            DhUtils.setViewVisibility(mTitle, false);
        }

        mSubTitle.setText(mDetailItem.getSubTitle());
        // A disabled item shows its subtitle in the disabled state.
        mSubTitle.setEnabled(!mDetailItem.isDisabled());


        if (mDetailItem.isItalic()) {
            // Passing the current typeface keeps its family and changes only the style.
            mSubTitle.setTypeface(mSubTitle.getTypeface(), Typeface.ITALIC);
        } else {
            mSubTitle.setTypeface(mSubTitle.getTypeface(), Typeface.NORMAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        createView();
    }
}
