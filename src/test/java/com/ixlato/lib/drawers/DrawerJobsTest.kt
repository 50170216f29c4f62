/*
 * Drives the home screen and the bookmarks screen under Robolectric against the test backend, and
 * checks both what the drawers show and what the backend's bookmark store holds after taps. Each
 * test resets the backend first, then closes every activity and stops Koin after, so no test
 * inherits another's data, screens or Koin context. The helpers find a TextView anywhere in an
 * activity window's view tree by exact text, and read one user's bookmark records straight from
 * the store. Every test logs in as user 101 before launching, and the expected names and rows are
 * those of that user's data.
 */
package com.ixlato.lib.drawers

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixlato.lib.bookmark.ui.DhBookmarkActivity
import com.ixlato.physician.directory.DirectoryActivity
import com.ixlato.physician.directory.ui.itemdetail.DirectoryDetailActivity
import com.ixlato.physicians.R
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.tap
import com.ixlato.physicians.app.StartTestSupport.tapHomeButton
import com.ixlato.physicians.app.StartTestSupport.views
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

    /**
     * Runs before each test so the bookmark store starts from the same rows; DRW_2 and DRW_3
     * delete and add bookmarks, and DRW_4 still expects the original ones.
     */
    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        // Activities are closed while Koin still runs; stopKoin then clears the global Koin
        // context, which would otherwise carry over to the next test in the same JVM.
        StartTestSupport.closeAll()
        stopKoin()
    }

    /**
     * Matches the whole text exactly, so a view whose text only contains the string is not found;
     * gives null when no TextView in the decor tree has it.
     */
    private fun Activity.textView(text: String): TextView? =
            views(window.decorView).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }

    /**
     * True only when every given text is found.
     */
    private fun Activity.shows(vararg texts: String) = texts.all { textView(it) != null }

    /**
     * Reads the store, not the screen; each record must be a JSON object with a string user_id, or
     * asJsonObject or asString throws.
     */
    private fun bookmarksOf(userId: String) =
            backend.store.all("bookmarks").map { it.asJsonObject }.filter { it.get("user_id").asString == userId }

    @Test
    fun DRW_1_leftDrawerShowsProfileMessageAndLinks() {
        loginAs("101")
        val home = Robolectric.buildActivity(PhysiciansMainActivity::class.java).setup().get()

        // Polls until the profile name, the message and both link rows are on screen together,
        // since the drawer fills them in after launch.
        waitUntil("the drawer rows") {
            home.shows("Maren Okafor", "Need help? Contact the medical staff office at 555-0100.",
                    "Clinical Guidelines", "Hypertension Calculator")
        }
    }

    @Test
    fun DRW_2_bookmarksDrawerListsInSectionsAndRemovesOnLongPress() {
        loginAs("101")
        val home = Robolectric.buildActivity(PhysiciansMainActivity::class.java).setup().get()
        // Opens the right drawer through the activity's own method rather than a gesture; its
        // bookmarks arrive later, hence the wait below.
        home.onDrawerFragmentRightOpen()

        waitUntil("the bookmarks") {
            home.shows("Content", "Directory", "Heart failure guideline summary", "Tobias Lindqvist")
        }
        // A long press asks for confirmation in an AlertDialog, and its positive button confirms
        // the removal.
        home.textView("Heart failure guideline summary")!!.performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The store is read only after the row has left the screen.
        waitUntil("the row to go") { !home.shows("Heart failure guideline summary") }
        // Two records remain, item 501 then item 2; assertEquals on lists checks their order too.
        assertEquals(listOf("501", "2"), bookmarksOf("101").map { it.get("item_id").asString })

        // A tap on a directory bookmark opens that person's detail screen, which shows the name
        // with the title.
        home.textView("Tobias Lindqvist")!!.performClick()
        val detail = next(home, DirectoryDetailActivity::class.java)
        waitUntil("the bookmarked person's entry") { detail.shows("Tobias Lindqvist, MD") }
    }

    @Test
    fun DRW_3_bookmarkADirectoryEntryAndTheDrawerFollows() {
        loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        tapHomeButton(home, "Directory")
        val directory = next(home, DirectoryActivity::class.java)
        tap(directory, "Ada Nwosu, DO")
        val detail = next(directory, DirectoryDetailActivity::class.java)
        // findViewById may give null before the header is built; the ?. and == true turn that into
        // false so the wait keeps polling.
        waitUntil("the bookmark icon") { detail.findViewById<View>(R.id.pc_dir_header_iv_bookmark)?.isShown == true }

        detail.findViewById<View>(R.id.pc_dir_header_iv_bookmark).performClick()
        // The click stores a bookmark for item 4 under user 101; the wait polls the store until it
        // appears.
        waitUntil("the bookmark") { bookmarksOf("101").any { it.get("item_id").asString == "4" } }
        // the homescreen's bookmarks drawer reloads on the change
        val title = bookmarksOf("101").first { it.get("item_id").asString == "4" }.get("title").asString
        // The title comes from the stored record, so the expected row text is whatever the save
        // wrote.
        waitUntil("the drawer row") { home.shows(title) }

        // Gives the first save and the drawer reload a second to finish before the same icon is
        // clicked again.
        pause(1000)
        detail.findViewById<View>(R.id.pc_dir_header_iv_bookmark).performClick()
        // The icon toggles: this second click removes item 4 from user 101's bookmarks.
        waitUntil("the removal") { bookmarksOf("101").none { it.get("item_id").asString == "4" } }
    }

    @Test
    fun DRW_4_bookmarksScreen() {
        loginAs("101")
        // The bookmarks screen is built on its own, without the home screen, and lists the same
        // user's bookmarks.
        val screen = Robolectric.buildActivity(DhBookmarkActivity::class.java).setup().get()

        waitUntil("the bookmarks") { screen.shows("Atrial fibrillation: rate vs rhythm control", "Tobias Lindqvist") }
    }
}
