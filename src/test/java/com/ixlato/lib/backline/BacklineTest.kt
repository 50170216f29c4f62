/*
 * Robolectric tests for the hotline list, each reached by tapping the homescreen's Hotlines button
 * after the shared backend is reset. hotlines() opens the screen and waits until rows show. tap()
 * finds a row's child view by that row's position in the row texts and clicks a view inside it.
 * The tests check the listed order, the dial intent a number row starts, collapsing and expanding
 * a header with several numbers, and loading when the stored document has no help text.
 */
package com.ixlato.lib.backline

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.backline.view.BacklineActivity
import com.ixlato.lib.oncall2.OnCallHarness.home
import com.ixlato.lib.oncall2.OnCallHarness.later
import com.ixlato.lib.oncall2.OnCallHarness.open
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestScreens.rows
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class BacklineTest {

    /**
     * Runs before every test so a store edit, such as the removed help_text, does not carry into
     * the next test.
     */
    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        // Closes the screens through StartTestSupport and stops Koin so the next test's
        // application starts anew.
        StartTestSupport.closeAll()
        stopKoin()
    }

    /** The hotlines as the homescreen button "Hotlines" shows them. */
    private fun hotlines(): Pair<BacklineActivity, RecyclerView> {
        val activity = open(home(), "Hotlines", BacklineActivity::class.java)
        val recycler = activity.findViewById<RecyclerView>(R.id.dhBacklineRecycler)
        waitUntil("the hotlines") { rows(recycler).isNotEmpty() }
        return activity to recycler
    }

    /**
     * Uses the row's index in rows() as its child index, so rows must list one text per laid-out
     * child in order; an unknown text gives -1, getChildAt returns null and findViewById throws.
     */
    private fun tap(recycler: RecyclerView, row: String, view: Int) =
        recycler.getChildAt(rows(recycler).indexOf(row)).findViewById<View>(view).performClick()

    @Test
    fun HOT_1_hotlineIsDialled() {
        val (activity, recycler) = hotlines()
        assertEquals("Hospital hotlines", activity.findViewById<TextView>(R.id.dh_include_subtitle_tv).text.toString())
        assertEquals(listOf(
            "For emergencies dial 911. These lines are for clinical staff only.",
            "Transfer center", "Adult transfers (555) 010-0100", "Pediatric transfers (555) 010-0101",
            "Pharmacy", "Inpatient pharmacy (555) 011-0110",
            "Laboratory", "Core lab (555) 012-0120", "Blood bank (555) 012-0121", "Microbiology (555) 012-0122"),
            rows(recycler))

        tap(recycler, "Pediatric transfers (555) 010-0101", R.id.dhBacklineChild)
        // The started activity wraps the dial intent in its EXTRA_INTENT extra; the !! fails the
        // test if there is none.
        val dial = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // ACTION_DIAL only fills in the dialler and places no call; the data must be the exact
        // tel: URI built for the tapped row.
        assertEquals("tel:5550101,,12", dial.data.toString())
    }

    @Test
    fun headerWithSeveralNumbersCollapsesAndExpands() {
        val (_, recycler) = hotlines()
        tap(recycler, "Laboratory", R.id.dhBacklineHeaderView)
        // The Laboratory header has three numbers: collapsed, the header itself is the last row;
        // expanded, its last number is last again.
        waitUntil("the header to collapse") { rows(recycler).last() == "Laboratory" }
        tap(recycler, "Laboratory", R.id.dhBacklineHeaderView)
        waitUntil("the header to expand") { rows(recycler).last() == "Microbiology (555) 012-0122" }
        // a header with one number does not toggle
        tap(recycler, "Pharmacy", R.id.dhBacklineHeaderView)
        // With no state change to wait for, a fixed 500 ms pause gives any toggle time to happen
        // before checking that the number still shows.
        later(500)
        assertTrue(rows(recycler).contains("Inpatient pharmacy (555) 011-0110"))
    }

    @Test
    fun hotlinesLoadWithoutHelpText() {
        // Removing help_text from the stored document before opening makes the first section
        // header the first row.
        backend.store.doc("hotlines").remove("help_text")
        val (_, recycler) = hotlines()
        assertEquals("Transfer center", rows(recycler).first())
        assertFalse(rows(recycler).any { it.contains("911") })
    }
}
