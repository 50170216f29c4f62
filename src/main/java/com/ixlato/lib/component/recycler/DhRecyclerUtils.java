package com.ixlato.lib.component.recycler;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Provides some measure of normalization of the style used for recycler views.
 *
 * @deprecated Please use {@link DhRecyclerExtensions} instead.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
@Deprecated
public class DhRecyclerUtils {

    // Static helpers only; instances are never created.
    private DhRecyclerUtils() {
    }

    /**
     * Binds a recycler to the view with the default divider decoration.
     * @param recycler            Recycler we're setting up.
     * @param adapter             Adapter to set in the recycler.
     * @param clickListener       Listener subscribed to click events.
     * @param longClickListener   Listener subscribed to long click events.
     */
    @Deprecated
    public static RecyclerView bindRecycler(
            RecyclerView recycler,
            RecyclerView.Adapter<?> adapter,
            RecyclerItemClickSupport.OnItemClickListener clickListener,
            RecyclerItemClickSupport.OnItemLongClickListener longClickListener) {

        // Adds the default DhDividerItemDecoration built from the recycler's own context.
        return bindRecycler(
                recycler,
                adapter, clickListener, longClickListener,
                new DhDividerItemDecoration(recycler.getContext(), 1));
    }

    /**
     * Sets up the refresh layout with the refresh listener and the common color scheme.
     * @param refreshLayout   Refresh layout to set up.
     * @param recycler        Recycler contained in the refresh layout.
     * @param refreshListener Listener subscribed to refresh events.
     */
    @Deprecated
    public static SwipeRefreshLayout bindRefresh(
            SwipeRefreshLayout refreshLayout,
            RecyclerView recycler,
            SwipeRefreshLayout.OnRefreshListener refreshListener) {
        // The refresh layout's context resolves the color resources.
        Context context = refreshLayout.getContext();
        refreshLayout.setOnRefreshListener(refreshListener);
        // The spinner cycles through these three colors while refreshing.
        refreshLayout.setColorSchemeColors(
                ContextCompat.getColor(context, R.color.dh_color_primary),
                ContextCompat.getColor(context, R.color.dh_color_primary_accent),
                ContextCompat.getColor(context, R.color.dh_color_secondary));

        // Move the refresh indicator below the recycler's top padding.
        if (!recycler.getClipToPadding() && recycler.getPaddingTop() != 0) {
            // The spinner rests at the large padding plus the top padding. E.g. a 32 px dimension
            // with 48 px top padding ends at 80 px, starting from 0 with no scaling.
            refreshLayout.setProgressViewOffset(false, 0,
                    recycler.getContext().getResources().getDimensionPixelOffset(R.dimen.dh_padding_large)
                            + recycler.getPaddingTop());
        }

        return refreshLayout;
    }

    /**
     * Binds a recycler to the view.
     * @param recycler          Recycler we're setting up.
     * @param adapter           Adapter to set in the recycler.
     * @param clickListener     Listener subscribed to click events.
     * @param longClickListener Listener subscribed to long click events.
     * @param itemDecoration    Decoration to add to the recycler.
     */
    @Deprecated
    public static RecyclerView bindRecycler(
            RecyclerView recycler,
            RecyclerView.Adapter<?> adapter,
            RecyclerItemClickSupport.OnItemClickListener clickListener,
            RecyclerItemClickSupport.OnItemLongClickListener longClickListener,
            @Nullable RecyclerView.ItemDecoration itemDecoration) {

        // All binding work is delegated; the same recycler is returned so calls can be chained.
        DhRecyclerExtensions.bind(
                recycler,
                adapter,
                clickListener,
                longClickListener,
                itemDecoration
        );
        return recycler;
    }

    /**
     * Binds a recycler to the view.
     *
     * @param recycler      Recycler view to use.
     * @param adapter       Adapter which is being used by the controller.
     * @param clickListener Handles the click items associated with this view.
     */
    @Deprecated
    public static RecyclerView bindRecycler(RecyclerView recycler, RecyclerView.Adapter<?> adapter, @Nullable RecyclerItemClickSupport.OnItemClickListener clickListener) {
        // Passes a null long-click listener through the four-argument overload, so the default
        // divider decoration is still added.
        return bindRecycler(recycler, adapter, clickListener, null);
    }

}
