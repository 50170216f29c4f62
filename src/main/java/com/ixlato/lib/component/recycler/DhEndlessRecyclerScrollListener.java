package com.ixlato.lib.component.recycler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This is an endless scrolling mechanism for the recycler. This is optimized to use a linear layout
 * manager.
 */
public abstract class DhEndlessRecyclerScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Linear layout manager associated with this recycler.
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Total item count recorded when the last load finished.
     */
    private int previousTotal = 0;

    /**
     * If the system is currently loading more data.
     */
    private boolean loading = true;

    /**
     * Threshold at which an event should currently be fired.
     */
    private int visibleThreshold = 5;

    /**
     * Current page that has been consumed.
     */
    private int currentPage = 1;

    /**
     * Will setup the linear layout manager associated with this view.
     * @param linearLayoutManager Linear layout manager to associate with this listener.
     */
    public DhEndlessRecyclerScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * This is the callback method that needs to be invoked when you would like to load more items
     * within the recycler view.
     * @param page Page that should be loaded.
     */
    public abstract void onLoadMore(int page);

    /**
     * Invalidates the state of the scroll listener. Purpose of this method is primarily to reset
     * things in case the data source changes to something entirely different.
     */
    public void invalidateScrollListener() {
        // This will force things to reset during the next pass construction.
        previousTotal = 0;
        // With the page at 1, as in a fresh listener, the next trigger requests page 2.
        currentPage = 1;
    }

    // Requests the next page once the end of the list is within the visible threshold.
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Counts attached child views, which may include partly visible items.
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // loading starts true, so the first load is assumed in flight until the count exceeds
        // previousTotal. A load that adds no items leaves loading true, and no further page is
        // requested.
        if (loading && (totalItemCount > previousTotal)) {
            loading = false;
            previousTotal = totalItemCount;
        }

        // Fires when the remaining items fit within the threshold, e.g. total 20, visible 6, first
        // 10, threshold 5: 14 <= 15 loads. Requiring a non-empty list keeps it quiet before any
        // data arrives.
        if (!loading && (totalItemCount - visibleItemCount)<= (firstVisibleItem + visibleThreshold) && totalItemCount > 0) {
            // End has been reached
            currentPage ++;

            // Load more
            onLoadMore(currentPage);
            // Set after the callback, blocking repeat requests until the item count grows.
            loading = true;
        }
    }

    /**
     * Updates the linear layout manager being managed.
     * @param linearLayoutManager Linear layout to use.
     */
    public void setLinearLayoutManager(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    /**
     * Sets the current visible threshold, which defines the border on which we would like
     * to respond to.
     * @param visibleThreshold Amount considered the threshold.
     */
    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }
}
