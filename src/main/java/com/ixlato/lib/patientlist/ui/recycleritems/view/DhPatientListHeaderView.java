/*
 * Draws a section header that cannot be tapped, with a primary and a secondary line and an
 * optional divider. init stores the item, and the texts and divider visibility are applied on each
 * attach, with the primary text built using this view's context. It has no indicator or click
 * handling, unlike the expandable header.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderItem;

@SuppressLint("ViewConstructor")
@SuppressWarnings("unused")
public class DhPatientListHeaderView extends LinearLayout {

    private TextView primaryHeader, secondaryHeader;
    private View divider;

    private DhPatientListHeaderItem headerItem;

    public DhPatientListHeaderView(@NonNull Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_header_view, this, true);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        divider = findViewById(R.id.dh_pl_item_divider);
        primaryHeader = findViewById(R.id.dh_header_primary_tv);
        secondaryHeader = findViewById(R.id.dh_header_secondary_tv);
    }

    public void init(@NonNull DhPatientListHeaderItem item) {
        headerItem = item;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        primaryHeader.setText(headerItem.getPrimaryText(getContext()));
        secondaryHeader.setText(headerItem.getSecondaryHeaderText());
        // Visibility is set from the item on every attach, so a recycled view does not keep the
        // previous item's divider.
        DhUtils.setViewVisibility(divider, headerItem.isShowDivider());
    }
}
