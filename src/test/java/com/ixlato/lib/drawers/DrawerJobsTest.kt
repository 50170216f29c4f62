package com.ixlato.lib.drawers

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.bookmark.ui.DhBookmarkActivity
import com.ixlato.lib.bookmark.ui.bookmarking.DhBookmarkingContract
import com.ixlato.lib.bookmark.ui.bookmarking.DhBookmarkingPresenter
import com.ixlato.lib.loading.LoadingType
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.views
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** DRW-*: the home screen's drawers (links, bookmarks) and bookmarking, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class DrawerJobsTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() = stopKoin()

    private fun Activity.textView(text: String): TextView? =
            views(window.decorView).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }

    private fun Activity.shows(vararg texts: String) = texts.all { textView(it) != null }

    private fun bookmarksOf(userId: String) =
            backend.store.all("bookmarks").map { it.asJsonObject }.filter { it.get("user_id").asString == userId }

    @Test
    fun DRW_1_leftDrawerShowsProfileMessageAndLinks() {
        loginAs("101")
        val home = Robolectric.buildActivity(PhysiciansMainActivity::class.java).setup().get()

        waitUntil("the drawer rows") {
            home.shows("Maren Okafor", "Need help? Contact the medical staff office at 555-0100.",
                    "Clinical Guidelines", "Hypertension Calculator")
        }
    }

    @Test
    fun DRW_2_bookmarksDrawerListsInSectionsAndRemovesOnLongPress() {
        loginAs("101")
        val home = Robolectric.buildActivity(PhysiciansMainActivity::class.java).setup().get()
        home.onDrawerFragmentRightOpen()

        waitUntil("the bookmarks") {
            home.shows("Content", "Directory", "Heart failure guideline summary", "Tobias Lindqvist")
        }
        home.textView("Heart failure guideline summary")!!.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitUntil("the row to go") { !home.shows("Heart failure guideline summary") }
        assertEquals(listOf("501", "102"), bookmarksOf("101").map { it.get("item_id").asString })
    }

    private class BookmarkIcon : DhBookmarkingContract.View {
        var bookmarked: Boolean? = null
        override fun setBookmarkStatus(isBookmarked: Boolean) {
            bookmarked = isBookmarked
        }

        override fun displayError(error: String) = throw AssertionError(error)
        override fun displayAlert(alert: Alert<*>) {}
        override fun showProgress(show: Boolean) {}
        override fun showLoading(loadingType: LoadingType, show: Boolean) {}
    }

    @Test
    fun DRW_3_bookmarkADetailScreenAndTheDrawerFollows() {
        loginAs("101")
        val home = Robolectric.buildActivity(PhysiciansMainActivity::class.java).setup().get()
        val icon = BookmarkIcon()
        val presenter = DhBookmarkingPresenter.newInstance("503", "content")!!
        presenter.attachView(icon)

        presenter.getBookmarkStatus()
        waitUntil("the status") { icon.bookmarked == false }
        presenter.toggleBookmark()
        waitUntil("the bookmark") { icon.bookmarked == true }

        // the drawer's list reloads on the change
        waitUntil("the drawer row") { home.shows("Hypertension in pregnancy") }
        presenter.toggleBookmark()
        waitUntil("the removal") { icon.bookmarked == false }
        assertEquals(listOf("501", "102", "502"), bookmarksOf("101").map { it.get("item_id").asString })
        presenter.detachView()
    }

    @Test
    fun DRW_4_bookmarksScreen() {
        loginAs("101")
        val screen = Robolectric.buildActivity(DhBookmarkActivity::class.java).setup().get()

        waitUntil("the bookmarks") { screen.shows("Atrial fibrillation: rate vs rhythm control", "Tobias Lindqvist") }
    }
}
