/*
 * Base view holder for detail fields; subclasses bind a field in setup and call setupSelector so
 * that only selectable rows show touch feedback.
 */
package com.ixlato.physician.directory.ui.itemdetail.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.ui.ForegroundLinearLayout;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.models.fields.IDirectoryField;

public abstract class PcDirBaseFieldViewHolder<T extends IDirectoryField> extends RecyclerView.ViewHolder {

    protected ForegroundLinearLayout root;

    public PcDirBaseFieldViewHolder(View itemView) {
        super(itemView);
        // The item view must be a ForegroundLinearLayout, or this cast throws.
        root = (ForegroundLinearLayout) itemView;
    }

    public abstract void setup(T field);

    protected void setupSelector(T field) {
        boolean isSelectable = field.isSelectable();
        if (!isSelectable) {
            // Cleared on each bind because holders are recycled and may still carry a selector
            // from an earlier selectable field.
            root.setForeground(null);
            return;
        }

        // The selector drawable is created once and then kept across later binds of selectable
        // fields.
        if (root.getForeground() == null) {
            root.setForeground(DhUtils.getDrawableFromAttrs(
                    itemView.getContext(), R.attr.selectableItemBackground)
            );
        }
    }
}
