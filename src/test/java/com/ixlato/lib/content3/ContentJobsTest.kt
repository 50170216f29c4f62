package com.ixlato.lib.content3

import android.app.Application
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.content3.ContentHarness.rows
import com.ixlato.lib.content3.ContentHarness.tapRow
import com.ixlato.lib.content3.ContentHarness.waitFor
import com.ixlato.lib.content3.ui.DhContent3DetailSettings
import com.ixlato.lib.content3.ui.category.DhCategory3Activity
import com.ixlato.lib.content3.ui.category.tabs.DhCategory3Tab
import com.ixlato.lib.content3.ui.category.tabs.DhCategory3TabbedActivity
import com.ixlato.lib.content3.ui.detail.DhContent3DetailActivity
import com.ixlato.lib.content3.view.DhContentActionHeader
import com.ixlato.lib.content3.view.models.DhContentPartHtml
import com.ixlato.lib.content3.view.models.DhContentPartImage
import com.ixlato.lib.content3.view.models.DhContentPartPdf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.Backend

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContentJobsTest {

    private lateinit var backend: Backend
    private val app get() = RuntimeEnvironment.getApplication()
    private val settings by lazy { DhContent3DetailSettings.Builder().bookmarking(true).sharing(true).build() }

    @Before
    fun setUp() {
        backend = ContentHarness.start()
    }

    @After
    fun tearDown() {
        backend.stop()
        stopKoin()
    }

    private fun recyclers(view: android.view.View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { recyclers(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun category(intent: Intent): RecyclerView {
        val activity = Robolectric.buildActivity(DhCategory3Activity::class.java, intent).setup().get()
        return activity.findViewById(R.id.dh_content3_category_recycler)
    }

    @Test
    fun CON_1_categoryListsTopicsAndContentAndOpensDetail() {
        val intent = DhCategory3Activity.getLaunchIntent(app, "1", "Clinical Guidelines", settings)
        val activity = Robolectric.buildActivity(DhCategory3Activity::class.java, intent).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_content3_category_recycler)
        waitFor("category") { rows(recycler).any { it.contains("Hypertension in pregnancy") } }
        val shown = rows(recycler)
        assertTrue(shown.toString(), shown.any { it.contains("Cardiology") } && shown.any { it.contains("Heart failure guideline summary") })

        tapRow(recycler, "Heart failure")
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DhContent3DetailActivity::class.java.name, next.component!!.className)
        assertEquals("502", next.getStringExtra("extra_id"))

        // a topic opens in the same screen
        tapRow(recycler, "Cardiology")
        waitFor("topic") {
            recyclers(activity.window.decorView).any { r -> rows(r).any { it.contains("Atrial fibrillation") } }
        }
    }

    @Test
    fun CON_2_searchKeepsMatchingEntries() {
        val activity = Robolectric.buildActivity(DhCategory3Activity::class.java,
            DhCategory3Activity.getLaunchIntent(app, "1", "Clinical Guidelines", settings)).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_content3_category_recycler)
        waitFor("category") { rows(recycler).any { it.contains("Hypertension in pregnancy") } }
        activity.findViewById<DhSearchView>(R.id.dh_content3_category_search_view).editText.setText("pregnancy")
        waitFor("search") { rows(recycler).none { it.contains("Heart failure") } }
        assertTrue(rows(recycler).toString(), rows(recycler).any { it.contains("Hypertension in pregnancy") })
    }

    @Test
    fun CON_3_tabbedCategoriesShowEachTab() {
        val tabs = arrayListOf(DhCategory3Tab("Guidelines", "1"), DhCategory3Tab("Policies", "2"))
        val activity = Robolectric.buildActivity(DhCategory3TabbedActivity::class.java,
            DhCategory3TabbedActivity.getLaunchIntent(app, tabs, settings)).setup().get()
        waitFor("first tab") {
            val recycler = activity.findViewById<RecyclerView>(R.id.dh_content3_category_recycler)
            rows(recycler).any { it.contains("Heart failure") }
        }
    }

    @Test
    fun CON_4_CON_5_detailShowsPartsSharesAndBookmarks() {
        val activity = Robolectric.buildActivity(DhContent3DetailActivity::class.java,
            DhContent3DetailActivity.getLaunchIntent(app, "501", "Atrial fibrillation: rate vs rhythm control", settings)).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.dh_content3_detail_recycler)
        waitFor("content") { (recycler.adapter?.itemCount ?: 0) == 4 }
        rows(recycler)
        val adapter = recycler.adapter as com.ixlato.lib.content3.view.DhContentItemRecyclerAdapter
        assertEquals(listOf(DhContentPartHtml::class.java, DhContentPartImage::class.java, DhContentPartHtml::class.java, DhContentPartPdf::class.java),
            (0 until adapter.itemCount).map { adapter.getItem(it).javaClass })

        val header = activity.findViewById<DhContentActionHeader>(R.id.dh_content3_detail_action_header)
        header.buttonRight.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Atrial fibrillation: rate vs rhythm control", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Rate control is the first choice"))

        header.buttonLeft.performClick()
        waitFor("bookmark stored") {
            backend.store.list("bookmarks").map { it.asJsonObject }.any { it.get("item_id").asString == "501" && it.get("user_id").asString == "101" }
        }
    }

    @Test
    fun CON_6_topLevelCategories() {
        val recycler = category(DhCategory3Activity.getLaunchIntentTop(app, "Content", settings))
        waitFor("top categories") { rows(recycler).size == 2 }
        assertEquals(listOf("Clinical Guidelines", "Policies"), rows(recycler))
    }
}
