/*
 * Binds the notes field that the interactor appends, showing its text together with the shared
 * selector handling.
 */
package com.ixlato.physician.directory.ui.itemdetail.holder;

import android.view.View;
import android.widget.TextView;

import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.models.fields.IDirectoryFieldNotes;

public class ViewHolderFieldNotes extends PcDirBaseFieldViewHolder<IDirectoryFieldNotes> {

    private TextView tvNotes;

    public ViewHolderFieldNotes(View itemView) {
        super(itemView);
        tvNotes = itemView.findViewById(R.id.pc_dir_edit_notes_display_tv);
    }

    @Override
    public void setup(IDirectoryFieldNotes item) {
        setupSelector(item);
        // A single text view holds the whole note.
        tvNotes.setText(item.getNotes());
    }
}
