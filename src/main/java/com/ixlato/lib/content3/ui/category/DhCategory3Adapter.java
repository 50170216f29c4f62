/*
 * Adapts a list of DhCategory3 to a RecyclerView, mixing standard category rows with HTML
 * description rows. Each row's type comes from its item: a DhCategory3DescriptionItem becomes an
 * HTML row, and anything else becomes a standard row. onCreateViewHolder builds the matching
 * holder from that type. onBindViewHolder then picks the setup call by holder class. HTML holders
 * share the web view client passed to the constructor, and they are told when they attach to or
 * detach from the window.
 */
package com.ixlato.lib.content3.ui.category;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.content3.R;
import com.ixlato.lib.content3.models.DhCategory3;
import com.ixlato.lib.content3.ui.category.holder.DhCategoryStandardViewHolder;
import com.ixlato.lib.content3.view.DhContentWebViewClient;
import com.ixlato.lib.content3.view.holder.ContentHtmlViewHolder;
import com.ixlato.lib.content3.view.models.DhContentPartHtml;

public class DhCategory3Adapter extends DhBaseRecyclerAdapter<DhCategory3, RecyclerView.ViewHolder> {

    public interface ViewType {
        /**
         * The view type values are a layout resource id and the HTML part's own type constant.
         * They must stay different for the type dispatch to work.
         */
        int STANDARD = R.layout.dh_content3_category_item_standard;
        int DESCRIPTION = DhContentPartHtml.VIEW_TYPE;
    }

    private DhContentWebViewClient webViewClient;

    public DhCategory3Adapter(Context context, DhContentWebViewClient webViewClient) {
        super(context);
        this.webViewClient = webViewClient;
    }

    @Override
    public int getItemViewType(int position) {
        DhCategory3 item = getItem(position);
        // Rows are told apart by the item's class, not by a field, so only
        // DhCategory3DescriptionItem instances become HTML rows.
        if (item instanceof DhCategory3DescriptionItem) {
            return ViewType.DESCRIPTION;
        } else {
            return ViewType.STANDARD;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DhCategory3 category = getItem(position);
        // An HTML holder is created only for positions whose item is a DhCategory3DescriptionItem,
        // which is why the cast in the next branch holds.
        if (holder instanceof DhCategoryStandardViewHolder) {
            ((DhCategoryStandardViewHolder) holder).setup(category);
        } else if (holder instanceof ContentHtmlViewHolder) {
            ((ContentHtmlViewHolder) holder).setup(((DhCategory3DescriptionItem) category).getPartHtml());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ViewType.DESCRIPTION) {
            View v = inflater.inflate(R.layout.dh_content3_detail_part_html, parent, false);
            // HTML rows are full width and wrap their content height. Their margins are set in
            // code: large padding on the left and right, default padding on the top and bottom.
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                    new RecyclerView.LayoutParams(
                            RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT
                    ));

            Resources resources = context.getResources();
            int leftAndRight = resources.getDimensionPixelOffset(R.dimen.dh_padding_large);
            int topAndBottom = resources.getDimensionPixelOffset(R.dimen.dh_padding_default);
            lp.setMargins(leftAndRight, topAndBottom, leftAndRight, topAndBottom);

            v.setLayoutParams(lp);
            return new ContentHtmlViewHolder(v, webViewClient);
        } else {
            // The STANDARD view type is itself the layout resource id, so it is inflated directly.
            return new DhCategoryStandardViewHolder(inflater.inflate(ViewType.STANDARD, parent, false));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Forwards the attach event only to HTML holders, so they can react when they come on
        // screen.
        if (holder instanceof ContentHtmlViewHolder) {
            ((ContentHtmlViewHolder) holder).onAttachToWindow();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Matches the attach call above, letting HTML holders react when they leave the screen.
        if (holder instanceof ContentHtmlViewHolder) {
            ((ContentHtmlViewHolder) holder).onDetachFromWindow();
        }
    }
}
