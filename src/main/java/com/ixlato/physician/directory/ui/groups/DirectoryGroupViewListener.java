/*
 * Callbacks a directory group screen sends to its host: error display, item clicks and subtitle
 * text.
 */
package com.ixlato.physician.directory.ui.groups;

import com.ixlato.physician.directory.models.IDirectoryItem;

public interface DirectoryGroupViewListener {

    void displayError(String message);
    void onDirectoryItemClicked(IDirectoryItem item, String mSearchType);

    void setSubtitle(CharSequence title);
}
