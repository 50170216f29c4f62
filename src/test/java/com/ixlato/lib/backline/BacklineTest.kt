package com.ixlato.lib.backline

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.backline.view.BacklineActivity
import com.ixlato.lib.oncall2.OnCallHarness
import com.ixlato.lib.oncall2.OnCallHarness.rows
import com.ixlato.lib.oncall2.OnCallHarness.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BacklineTest {

    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = OnCallHarness.start()
    }

    @After
    fun tearDown() {
        backend.stop()
        stopKoin()
    }

    private fun open(): Pair<BacklineActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(BacklineActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.dhBacklineRecycler)
        waitFor("hotlines") { rows(recycler).isNotEmpty() }
        return activity to recycler
    }

    @Test
    fun HOT_1_hotlineIsDialled() {
        val (activity, recycler) = open()
        assertEquals("Hospital hotlines", activity.findViewById<TextView>(R.id.dh_include_subtitle_tv).text.toString())
        assertEquals(listOf(
            "For emergencies dial 911. These lines are for clinical staff only.",
            "Transfer center", "Adult transfers (555) 010-0100", "Pediatric transfers (555) 010-0101",
            "Pharmacy", "Inpatient pharmacy (555) 011-0110",
            "Laboratory", "Core lab (555) 012-0120", "Blood bank (555) 012-0121", "Microbiology (555) 012-0122"),
            rows(recycler))

        recycler.getChildAt(rows(recycler).indexOf("Pediatric transfers (555) 010-0101"))
            .findViewById<View>(R.id.dhBacklineChild).performClick()
        val dial = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:5550101,,12", dial.data.toString())
    }

    @Test
    fun headerWithSeveralNumbersCollapsesAndExpands() {
        val (_, recycler) = open()
        recycler.getChildAt(rows(recycler).indexOf("Laboratory")).findViewById<View>(R.id.dhBacklineHeaderView).performClick()
        waitFor("collapsed") { !rows(recycler).contains("Blood bank (555) 012-0121") }
        assertEquals("Laboratory", rows(recycler).last())
        tapRowHeader(recycler, "Laboratory")
        waitFor("expanded") { rows(recycler).last() == "Microbiology (555) 012-0122" }
        // a header with one number does not toggle
        tapRowHeader(recycler, "Pharmacy")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(rows(recycler).contains("Inpatient pharmacy (555) 011-0110"))
    }

    private fun tapRowHeader(recycler: RecyclerView, header: String) =
        recycler.getChildAt(rows(recycler).indexOf(header)).findViewById<View>(R.id.dhBacklineHeaderView).performClick()

    @Test
    fun hotlinesLoadWithoutHelpText() {
        backend.store.doc("hotlines").remove("help_text")
        val (_, recycler) = open()
        assertEquals("Transfer center", rows(recycler).first())
        assertFalse(rows(recycler).any { it.contains("911") })
    }
}
