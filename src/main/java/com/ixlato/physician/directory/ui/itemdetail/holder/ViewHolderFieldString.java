/*
 * Binds a text field's name and value; the icon is shown by default and hidden when the holder is
 * built with showIcon false.
 */
package com.ixlato.physician.directory.ui.itemdetail.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.models.fields.BaseDirectoryFieldString;

public class ViewHolderFieldString extends PcDirBaseFieldViewHolder<BaseDirectoryFieldString> {

    private TextView tvName;
    private TextView tvData;
    private TextView tvDataPhoneExt;
    private ImageView ivIcon;
    private boolean showIcon;

    public ViewHolderFieldString(View itemView) {
        // Defaults to showing the icon.
        this(itemView, true);
    }

    public ViewHolderFieldString(View itemView, boolean showIcon) {
        super(itemView);
        this.showIcon = showIcon;
        tvName = itemView.findViewById(R.id.pc_dir_field_item_tv_name);
        tvData = itemView.findViewById(R.id.pc_dir_field_item_tv_data);
        ivIcon = itemView.findViewById(R.id.pc_dir_field_item_iv_icon);
    }

    @Override
    public void setup(BaseDirectoryFieldString item) {
        setupSelector(item);

        tvName.setText(item.getName());
        tvData.setText(item.getData());

        // Visibility is set on every bind because a recycled view keeps its previous state.
        DhUtils.setViewVisibility(ivIcon, showIcon);

        if (showIcon) {
            ivIcon.setImageDrawable(item.getIcon(itemView.getContext()));
        } else {
            // The drawable is cleared while hidden so the icon view does not keep an earlier
            // field's image.
            ivIcon.setImageDrawable(null);
        }
    }
}
