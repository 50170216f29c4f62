package com.ixlato.lib.discussions.ui;

import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

/**
 * Told when a shown media item (a topic's, a reply's or an attachment) is tapped.
 */
public interface DhDisViewMediaListener {
    void onMediaClicked(IDhMediaLibItem item);
}
