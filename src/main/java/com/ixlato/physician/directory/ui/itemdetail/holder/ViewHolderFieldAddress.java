/*
 * Binds an address field, showing an optional name, the formatted address and the field's icon.
 */
package com.ixlato.physician.directory.ui.itemdetail.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.models.fields.IDirectoryFieldAddress;

public class ViewHolderFieldAddress extends PcDirBaseFieldViewHolder<IDirectoryFieldAddress> {

    private TextView tvName;
    private TextView tvData;
    private ImageView ivIcon;

    public ViewHolderFieldAddress(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.pc_dir_field_item_tv_name);
        tvData = itemView.findViewById(R.id.pc_dir_field_item_tv_data);
        ivIcon = itemView.findViewById(R.id.pc_dir_field_item_iv_icon);
    }

    @Override
    public void setup(IDirectoryFieldAddress item) {
        setupSelector(item);
        String name = item.getName();
        // An empty name hides its label, so the row shows only the address; the visibility is
        // reset on every bind, which matters for recycled rows.
        DhUtils.setViewVisibility(tvName, !DhUtils.isEmpty(name));
        tvName.setText(name);
        // The displayed address is the formatted form taken from the field's data.
        tvData.setText(item.getData().getFormatted());
        // The icon is resolved with the view's context on every bind.
        ivIcon.setImageDrawable(item.getIcon(itemView.getContext()));
    }
}
