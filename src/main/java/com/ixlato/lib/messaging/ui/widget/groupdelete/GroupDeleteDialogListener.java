package com.ixlato.lib.messaging.ui.widget.groupdelete;

/**
 * Receives the index given to GroupDeleteDialog when its confirm or cancel button is pressed.
 */
public interface GroupDeleteDialogListener {
    void onConfirmDeletePressed(int index);
    void onCancelDeletePressed(int index);
}
