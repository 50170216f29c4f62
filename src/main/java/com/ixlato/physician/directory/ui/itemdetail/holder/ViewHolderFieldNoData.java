/*
 * Binds a field that shows only its name and icon, with no data line.
 */
package com.ixlato.physician.directory.ui.itemdetail.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.models.fields.IDirectoryField;

public class ViewHolderFieldNoData extends PcDirBaseFieldViewHolder<IDirectoryField> {

    private TextView tvName;
    private ImageView ivIcon;

    public ViewHolderFieldNoData(View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.pc_dir_field_item_tv_name);
        ivIcon = itemView.findViewById(R.id.pc_dir_field_item_iv_icon);
    }

    @Override
    public void setup(IDirectoryField item) {
        setupSelector(item);
        // Unlike the address holder, this holder always keeps the name label visible, even when
        // the name is empty.
        tvName.setText(item.getName());
        ivIcon.setImageDrawable(item.getIcon(itemView.getContext()));
    }
}
