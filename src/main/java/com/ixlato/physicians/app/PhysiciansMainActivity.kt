/*
 * Main screen activity that hands the homescreen base activity a homescreen controller, a left
 * drawer fragment and a right bookmarks fragment, each paired with a tag. It reacts to drawer
 * opens with analytics, a user sync and a bookmark refresh, and routes drawer, home item and menu
 * clicks to other screens or drawer toggles. On creation it registers for push only when Play
 * Services are usable, then starts a background user sync and media uploading. Each resume posts
 * bus events so message and on-call status subscribers refresh.
 */
package com.ixlato.physicians.app

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment

import com.bluelinelabs.conductor.Controller
import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.homescreen.view.DhBaseHomescreenActivity
import com.ixlato.homescreen.view.HomescreenController
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.bookmark.analytics.BookmarkListDrawerOpen
import com.ixlato.lib.bookmark.ui.bookmarks.DhBookmarksFragment
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.drawers.ui.DrawerFragment
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.medialibrary.DhMediaLibSingleton
import com.ixlato.lib.messaging.model.DhMessageNewMessageEvent
import com.ixlato.lib.oncall2.ui.status.OnCallStatusBottomButton
import com.ixlato.lib.push.fcm.DhFcmHelper
import com.ixlato.physicians.R
import com.ixlato.physicians.core.PcCoreSingleton
import com.ixlato.physicians.core.analytics.PcAnalytics
import com.ixlato.physicians.core.api.rest.services.PcSyncUserIntentService
import com.ixlato.physicians.core.providers.PcProfileProvider
import com.ixlato.physicians.core.ui.test.PcTesterActivity

import org.greenrobot.eventbus.EventBus

/**
 * Main screen of the app, hosting the homescreen and the left and right drawers.
 */
class PhysiciansMainActivity : DhBaseHomescreenActivity(), DrawerFragment.ActionListener {

    companion object {
        private const val TAG = "PhysiciansMainActivity"
    }

    /**
     * The getter builds a new fragment on every read; nothing is cached here.
     */
    override val drawerFragmentLeft: Fragment get() {
        return DrawerFragment.newInstance()
    }

    /**
     * Tag that goes with the left drawer fragment.
     */
    override val drawerFragmentLeftTag: String get() {
        return "DrawerFragment"
    }

    /**
     * The getter creates a new bookmarks fragment on every read.
     */
    override val drawerFragmentRight: Fragment get() {
        return DhBookmarksFragment.newInstance(false, true)
    }

    override val drawerFragmentRightTag: String get() {
        return "DhBookmarksFragment"
    }

    /**
     * Every left drawer open starts another user sync, in addition to the one started in onCreate.
     */
    override fun onDrawerFragmentLeftOpen() {
        PcAnalytics.log(this, "drawer_left_open")
        PcSyncUserIntentService.startService(this, TAG)
    }

    override fun onDrawerFragmentLeftClose() {
        // Nothing to do
    }

    /**
     * The post is not sticky, so only subscribers registered at that moment, such as an attached
     * bookmarks fragment, receive the refresh.
     */
    override fun onDrawerFragmentRightOpen() {
        DhTrackerSingleton.sendEvent(BookmarkListDrawerOpen())
        EventBus.getDefault().post(DhBookmarksFragment.EventUpdateBookmarks())
    }

    override fun onDrawerFragmentRightClose() {
        // Nothing to do
    }

    /**
     * The clicked item is ignored, so every primary click opens the settings screen.
     */
    override fun onDrawerPrimaryClick(view: View, item: IDhSimpleRecyclerItem) {
        ActivityUtils.startActivity(
            this,
            view,
            PcProfileProvider.getSettingsLaunchIntent(this)
        )
    }

    override fun onDrawerSecondaryClick(view: View, item: IDhSimpleRecyclerItem) {
        // Nothing to do
    }

    /**
     * The tester screen opens only when the app config marks a debug build; otherwise the click
     * does nothing.
     */
    override fun onDrawerVersionClicked() {
        val appConfig = PcCoreSingleton.getInstance().config
        if (appConfig.isDebugBuild){
            startActivity(PcTesterActivity.getLaunchIntent(this))
        }
    }

    /**
     * If the action has no properties or no launch intent, the click is silently ignored.
     */
    override fun onHomeItemClicked(view: View, action: HsButtonAction) {
        val launchIntent = action.properties?.getActivityLaunchIntent(this)
        launchIntent?.let { ActivityUtils.startActivity(this, view, launchIntent) }
    }

    override fun getRootController(): Controller {
        // A missing user id becomes an empty string, so the controller never receives null.
        val userId = DhLoginPreferenceHandler.getUserId(applicationContext) ?: ""

        return HomescreenController.newInstance(userId, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Init Google Play Services and push stuff
        val mGcmHelper = DhFcmHelper(this)
        // The registration check is skipped entirely when the Play Services check fails.
        if (mGcmHelper.checkGooglePlayServices(this, null)) {
            mGcmHelper.performGcmRegistrationCheck()
        }

        // Sync the user in the background
        PcSyncUserIntentService.startService(this, TAG)
        DhMediaLibSingleton.getInstance().initUploading(applicationContext)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.pc_home_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // If drawerHelper is null, nothing toggles, but the item still counts as handled
            // because true is returned.
            R.id.home_menu_bookmarks -> {
                // Toggle the bookmarks drawer
                toolbarHelper.drawerHelper?.toggleDrawerRight()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // The empty text and null argument make this a plain refresh signal for message
        // subscribers on every resume.
        EventBus.getDefault().post(DhMessageNewMessageEvent.newInstance("", null))
        EventBus.getDefault().post(OnCallStatusBottomButton.UpdateStatusEvent())
    }
}
