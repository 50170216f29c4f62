package com.codetroopers.betterpickers;

import android.content.DialogInterface;

/**
 * Stand-in for a listener of the private betterpickers fork (not served): the picker's cancel
 * ("delete") button was pressed.
 */
public interface OnDialogCancelListener {
    void onCancelButtonClicked(DialogInterface dialog);
}
