/*
 * Hosts the bookmark list fragment in a screen with a subtitle layout; the fragment is looked up
 * by tag, so a recreated activity reuses the one the fragment manager restored instead of adding a
 * duplicate.
 */
package com.ixlato.lib.bookmark.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ixlato.lib.bookmark.R
import com.ixlato.lib.bookmark.ui.bookmarks.DhBookmarksFragment
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActivity

class DhBookmarkActivity : DhBaseActivity() {
    override fun getContentLayoutId() = R.layout.dh_activity_default_subtitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No fragment under the tag means a first launch, so one is added; a detached one is
        // reattached; an attached one is left as is.
        supportFragmentManager.findFragmentByTag("DhBookmarksFragment").also { fragment ->
            when {
                fragment == null -> ActivityUtils.addFragment(supportFragmentManager, DhBookmarksFragment.newInstanceStandAlone(), "DhBookmarksFragment", false, false)
                fragment.isDetached -> supportFragmentManager.beginTransaction().attach(fragment).commit()
            }
        }
        setSubtitle(getString(R.string.dh_bookmark_title))
    }

    companion object {
        @JvmStatic
        fun getLaunchIntent(context: Context) = Intent(context, DhBookmarkActivity::class.java)
    }
}
