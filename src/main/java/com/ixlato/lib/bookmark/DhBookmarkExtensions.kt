package com.ixlato.lib.bookmark

import android.widget.ImageView

import androidx.core.content.ContextCompat

/** Sets the bookmark drawable depends on a boolean state, True if it is bookmarked */
fun ImageView.setBookmarkStatus(bookmarked: Boolean) {
    setImageDrawable(ContextCompat.getDrawable(context, if (bookmarked) R.drawable.dh_bookmark_ic_filled else R.drawable.dh_bookmark_ic_empty))
}

/** Sets the bookmark drawable depends on a boolean state, True if it is bookmarked */
fun ImageView.setBookmarkStatusGrey(bookmarked: Boolean) {
    // The grey variant changes only the unbookmarked icon; a bookmarked item shows the same filled
    // drawable as setBookmarkStatus.
    setImageDrawable(ContextCompat.getDrawable(context, if (bookmarked) R.drawable.dh_bookmark_ic_filled else R.drawable.dh_bookmark_ic_empty_grey))
}
