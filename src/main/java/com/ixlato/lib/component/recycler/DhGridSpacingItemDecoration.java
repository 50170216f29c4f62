package com.ixlato.lib.component.recycler;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * General spacer implementation for grid layout.
 */
public class DhGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * How many spans to look for.
     */
    private int spanCount;

    /**
     * The spacing scale for distance to use between spans.
     */
    private int spacing;

    /**
     * Should this include the edge or not?
     */
    private boolean includeEdge;

    /**
     * Creates a new grid spacing item decoration. This will do the work of adding the spacing
     * within a grid layout.
     * @param spanCount How many entries are used for the item.
     * @param spacing Spacing to use between each item.
     * @param includeEdge Should we include space for the breadth?
     */
    public DhGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Assumes every item spans exactly one column in a grid of spanCount columns.
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Edge spacing is split so all gaps match. E.g. spanCount 3, spacing 30 gives left
            // 30/20/10 and right 10/20/30, so inner gaps are 10 + 20 = 30 and outer edges are 30.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            // Only the first row gets top spacing; every row gets bottom spacing.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With no edges, spanCount 3 and spacing 30 give left 0/10/20 and right 20/10/0, so
            // inner gaps are 30 and outer edges are 0. Integer division can leave rounding when
            // spacing is not a multiple of spanCount.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
