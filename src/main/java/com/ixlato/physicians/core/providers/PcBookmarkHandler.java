/*
 * Maps a tapped bookmark to the screen that shows it, choosing by bookmark type; unknown types
 * give a null intent.
 */
package com.ixlato.physicians.core.providers;

import android.content.Context;
import android.content.Intent;

import com.ixlato.lib.bookmark.DhBookmarkSingleton;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.ui.DhContent3DetailSettings;
import com.ixlato.lib.content3.ui.detail.DhContent3DetailActivity;
import com.ixlato.lib.content3.view.DhContent3ViewSingleton;
import com.ixlato.physician.directory.ui.itemdetail.DirDetailType;
import com.ixlato.physician.directory.ui.itemdetail.DirectoryDetailActivity;

public class PcBookmarkHandler implements DhBookmarkSingleton.BookmarkHandler {

    private final Context context;

    public PcBookmarkHandler(Context c) {
        this.context = c.getApplicationContext();
    }

    @Override
    public Intent onBookmarkClicked(Context context, String bookmarkId, String type, String label) {
        Intent intent = null;
        // Content bookmarks open the content detail screen with default settings, not the
        // config-driven ones used for app links.
        if (DhUtils.equals(DhContent3ViewSingleton.getInstance().getDefaultContentBookmarkingType(), type)) {
            intent = DhContent3DetailActivity.getLaunchIntent(this.context, bookmarkId, label, DhContent3DetailSettings.DEFAULT);
        } else if (type.contains("directory_")) {
            String newType = type.replace("directory_","");
            DirDetailType.DirectoryItemType dT = new DirDetailType.DirectoryItemType(bookmarkId, newType);
            intent = DirectoryDetailActivity.getLaunchIntentDirectory(this.context, dT);
        }
        return intent;
    }
}
