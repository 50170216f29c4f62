/*
 * Draws a section header that can expand or collapse its group. init takes the item and its
 * OnExpandCollapseListener, and without a listener the arrow is hidden and taps do nothing. On
 * attach, the texts, the arrow and the divider are drawn from the item. A tap on the container
 * flips the item's expanded flag, redraws the arrow and notifies the listener, so the expanded
 * state lives on the item and survives rebinding.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixlato.lib.component.recycler.expanable.DhExpandableRecyclerView;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.item.DhPatientListHeaderExpandableItem;

@SuppressLint("ViewConstructor")
public class DhPatientListHeaderExpandableView extends LinearLayout implements View.OnClickListener {

    private ImageView expandedIndicator;
    private TextView primaryHeader, secondaryHeader;
    private View divider;

    private DhExpandableRecyclerView.OnExpandCollapseListener expandListener;
    private DhPatientListHeaderExpandableItem headerItem;

    public DhPatientListHeaderExpandableView(@NonNull Context context) {
        super(context);
        buildView(LayoutInflater.from(context));
    }

    /**
     * Shows the up arrow while expanded and the down arrow while collapsed.
     */
    private void updateIndicator(boolean isExpanded) {
        expandedIndicator.setImageDrawable(isExpanded ? getResources().getDrawable(R.drawable.dh_pl_action_collapse_up) : getResources().getDrawable(R.drawable.dh_pl_action_expand_down));
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_pl_expandable_header_view, this, true);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // The whole container takes taps, not only the arrow.
        findViewById(R.id.dh_pl_expandable_container).setOnClickListener(this);
        expandedIndicator = findViewById(R.id.iv_indicator);
        divider = findViewById(R.id.dh_pl_item_divider);
        primaryHeader = findViewById(R.id.dh_header_primary_tv);
        secondaryHeader = findViewById(R.id.dh_header_secondary_tv);
    }

    public void init(@NonNull DhPatientListHeaderExpandableItem item) {
        headerItem = item;
        expandListener = headerItem.getListener();
        // The arrow is visible only when a listener exists, which matches the early return in
        // onClick.
        DhUtils.setViewVisibility(expandedIndicator, expandListener != null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        primaryHeader.setText(headerItem.getPrimaryText(getContext()));
        secondaryHeader.setText(headerItem.getSecondaryHeaderText());
        // The arrow is redrawn from the item on every attach, so a recycled view reflects the
        // item's current state.
        updateIndicator(headerItem.isExpanded());

        DhUtils.setViewVisibility(divider, headerItem.isShowDivider());
    }

    @Override
    public void onClick(View v) {
        if (expandListener == null) return;

        // The item's flag is updated before the listener is called, so a listener that reads the
        // item sees the new state. The second argument passed to the listener is always 0 here.
        if (headerItem.isExpanded()) {
            headerItem.setExpanded(false);
            updateIndicator(false);
            expandListener.onParentCollapsed(v, 0);
        } else {
            headerItem.setExpanded(true);
            updateIndicator(true);
            expandListener.onParentExpanded(v, 0);
        }
    }
}
