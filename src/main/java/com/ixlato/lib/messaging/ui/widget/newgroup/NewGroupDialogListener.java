package com.ixlato.lib.messaging.ui.widget.newgroup;

/**
 * Receives the text entered in NewGroupDialog when its confirm button is pressed.
 */
public interface NewGroupDialogListener {
    void onConfirmPressed(String groupName);
}
