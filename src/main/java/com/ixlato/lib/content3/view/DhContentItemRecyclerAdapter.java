/*
 * Shows a list of content parts in a RecyclerView. Each part reports its own view type, creates
 * its own holder and fills it. The adapter supplies horizontal margins through one shared layout
 * params object. It sets vertical spacing as padding at bind time, so the first and last items get
 * the outer margin and the items between get the inner one. Attach and detach events are forwarded
 * to the holders.
 */
package com.ixlato.lib.content3.view;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.content3.view.holder.ContentBaseViewHolder;
import com.ixlato.lib.content3.view.models.DhContentPart;

public class DhContentItemRecyclerAdapter extends DhBaseRecyclerAdapter<DhContentPart, ContentBaseViewHolder> {
    private WebViewClient webViewClient;
    private DhContentActivityLauncher activityLauncher;
    /**
     * One MarginLayoutParams instance is assigned to every holder's itemView this adapter creates.
     */
    private final ViewGroup.MarginLayoutParams layoutParams;
    private final int verticalMargin;
    private final int internalVerticalMargin;

    public DhContentItemRecyclerAdapter(Context context, WebViewClient webViewClient, DhContentActivityLauncher activityLauncher, int horizontalMargin, int verticalMargin, int internalVerticalMargin) {
        super(context);
        this.webViewClient = webViewClient;
        this.activityLauncher = activityLauncher;
        this.internalVerticalMargin = internalVerticalMargin;
        this.verticalMargin = verticalMargin;
        // Full width and wrapped height, with margins on the sides only, because vertical spacing
        // is applied as padding in onBindViewHolder.
        layoutParams = new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layoutParams.setMargins(horizontalMargin,0, horizontalMargin,0);
    }

    @Override
    public int getItemViewType(int position) {
        // The view type comes from the part itself, so parts of the same kind share recycled
        // holders.
        return getItem(position).getContentViewType();
    }

    @Override
    public ContentBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Finds the first current item whose view type matches and lets that part create the
        // holder, so the holder class is decided by the part. If no current item has that type,
        // null is returned.
        final int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            DhContentPart item = getItem(i);

            if (item.getContentViewType() == viewType) {
                ContentBaseViewHolder holder = item.getContentViewHolder(context, inflater, parent, webViewClient, activityLauncher);
                // Padding is cleared at creation, and the real top and bottom padding is set on
                // each bind.
                holder.itemView.setPadding(0, 0, 0, 0);
                holder.itemView.setLayoutParams(layoutParams);
                return holder;
            }
        }

        return null;
    }

    @Override
    public void onViewAttachedToWindow(ContentBaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Lets each holder react to entering and leaving the window.
        holder.onAttachToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(ContentBaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDetachFromWindow();
    }

    @Override
    public void onBindViewHolder(ContentBaseViewHolder holder, int position) {
        // Example with verticalMargin 16 and internalVerticalMargin 8 over three items: the bottom
        // padding is 8, 8 and 16, and only the first item gets 16 on top. When there is a single
        // item, it gets 16 both on top and at the bottom.
        if (position == 0) {
            holder.itemView.setPadding(0, verticalMargin, 0, getItemCount() == 1 ? verticalMargin : internalVerticalMargin);
        } else if (position == getItemCount() - 1) {
            holder.itemView.setPadding(0, 0, 0, verticalMargin);
        } else {
            holder.itemView.setPadding(0, 0, 0, internalVerticalMargin);
        }
        // The part fills the holder after the padding for its position has been applied.
        getItem(position).setupContentViewHolder(holder);
    }
}
