/*
 * Callbacks that the item detail fragment makes to its host activity for errors, bookmarks, field
 * taps, subtitle and progress.
 */
package com.ixlato.physician.directory.ui.itemdetail;

import android.graphics.drawable.Drawable;

import com.ixlato.physician.directory.models.fields.IDirectoryField;

public interface DirectoryItemDetailListener {

    void displayError(String error);

    /**
     * Returns the bookmark icon to display.
     */
    Drawable isItemBookmarked();

    void onBookmarkClicked();

    void onFieldItemClicked(IDirectoryField item);

    void setSubtitle(String subtitle);

    void showProgressIndicator(boolean show);

}
