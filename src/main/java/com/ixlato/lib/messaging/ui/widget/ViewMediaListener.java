/*
 * Receives the media item tapped in MediaViewHelper's horizontal media strip.
 */
package com.ixlato.lib.messaging.ui.widget;

import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

public interface ViewMediaListener {
    void onMediaClicked(IDhMediaLibItem item);
}
