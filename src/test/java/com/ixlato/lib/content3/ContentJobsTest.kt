/*
 * Walks the app's content screens under Robolectric against StartTestSupport's backend. The tests
 * cover categories opened from homescreen buttons, search inside a category, tabbed categories, a
 * bookmarked item with its image and PDF parts, sharing and bookmarking, the top-level list, and
 * app links. Each test resets the backend first and afterwards closes all screens and stops Koin.
 * Screens are reached through next from the screen that started them, and every check polls with
 * waitTicking until rows, WebView HTML or shown texts hold the expected content, since data
 * arrives asynchronously.
 */
package com.ixlato.lib.content3

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.ixlato.lib.applinker.DhAppLinkerShadowActivity
import com.ixlato.lib.component.widget.DhSearchView
import com.ixlato.lib.content3.FromHome.rows
import com.ixlato.lib.content3.FromHome.tapHomeButton
import com.ixlato.lib.content3.FromHome.tapRow
import com.ixlato.lib.content3.FromHome.texts
import com.ixlato.lib.content3.ui.DhContent3DetailSettings
import com.ixlato.lib.content3.ui.category.DhCategory3Activity
import com.ixlato.lib.content3.ui.category.tabs.DhCategory3TabbedActivity
import com.ixlato.lib.content3.ui.detail.DhContent3DetailActivity
import com.ixlato.lib.content3.view.DhContentActionHeader
import com.ixlato.lib.imageviewer.DhImageViewerActivity
import com.ixlato.lib.pdfviewer.ui.DhPdfViewerActivity
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestScreens.waitTicking
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.context
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.views
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.ixlato.lib.content3.view.R as ViewR

/** CON-*: content categories and items, reached from the homescreen, a bookmark or an app link. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class ContentJobsTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    /**
     * Collects every RecyclerView in the window, because a tabbed screen or a topic opened in
     * place can show more than one list.
     */
    private fun recyclers(activity: Activity) = views(activity.window.decorView).filterIsInstance<RecyclerView>()

    /** The HTML the content's text parts show. */
    private fun html(activity: Activity) = views(activity.window.decorView).filterIsInstance<WebView>()
            .joinToString("\n") { shadowOf(it).lastLoadDataWithBaseURL?.data ?: "" }

    /**
     * Takes the category screen the homescreen started and waits until its list holds
     * "Hypertension in pregnancy", the entry that marks the list as loaded.
     */
    private fun category(home: Activity): Pair<DhCategory3Activity, RecyclerView> {
        val category = next(home, DhCategory3Activity::class.java)
        val recycler = category.findViewById<RecyclerView>(R.id.dh_content3_category_recycler)
        waitTicking("the category") { rows(recycler).any { it.contains("Hypertension in pregnancy") } }
        return category to recycler
    }

    @Test
    fun CON_1_categoryFromHomeOpensContentTopicsAndLinks() {
        val (category, recycler) = category(tapHomeButton("Clinical Guidelines"))
        assertTrue(rows(recycler).toString(), rows(recycler).any { it.contains("Cardiology") })

        // Tapping a content entry opens the detail screen, whose text parts only reach their
        // WebViews later, so the test polls the loaded HTML.
        tapRow(recycler, "Heart failure")
        val detail = next(category, DhContent3DetailActivity::class.java)
        waitTicking("the content text") { html(detail).contains("Start all four pillars") }

        // an entry with an outside address opens in the browser (the test plays the device's browser)
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://guidelines.example.org/")),
                ResolveInfo().apply {
                    // The package manager is given a default handler for the VIEW intent of
                    // exactly that address, so the intent resolves to an activity.
                    isDefault = true
                    activityInfo = ActivityInfo().apply {
                        packageName = "org.example.browser"
                        name = "Browser"
                        applicationInfo = ApplicationInfo().apply { packageName = "org.example.browser" }
                    }
                })
        tapRow(recycler, "Guideline portal")
        // The entry with the outside address starts a VIEW intent carrying that URI, which the
        // category's shadow records as the next started activity.
        assertEquals(Uri.parse("https://guidelines.example.org/"), shadowOf(category).nextStartedActivity.data)

        // a topic opens in the same screen
        tapRow(recycler, "Cardiology")
        // Every list in the screen is searched rather than the first recycler only, since the
        // topic's entries show in the same activity.
        waitTicking("the topic") { recyclers(category).any { r -> rows(r).any { it.contains("Atrial fibrillation") } } }
    }

    @Test
    fun CON_2_searchKeepsMatchingEntries() {
        val (category, recycler) = category(tapHomeButton("Clinical Guidelines"))
        category.findViewById<DhSearchView>(R.id.dh_content3_category_search_view).editText.setText("pregnancy")
        // Time passes before polling starts; the wait ends once "Heart failure" has left the list,
        // and the matching entry must then still be there.
        pause(600)
        waitTicking("the search") { rows(recycler).none { it.contains("Heart failure") } }
        assertTrue(rows(recycler).toString(), rows(recycler).any { it.contains("Hypertension in pregnancy") })
    }

    @Test
    fun CON_3_tabbedCategoriesShowEachTab() {
        // The "Departments" button leads to the tabbed category screen rather than the plain one.
        val tabbed = next(tapHomeButton("Departments"), DhCategory3TabbedActivity::class.java)
        waitTicking("the first tab") { recyclers(tabbed).any { r -> rows(r).any { it.contains("Heart failure") } } }

        // Selects the second tab (index 1) of the first TabLayout, after which some list must show
        // "Formulary".
        views(tabbed.window.decorView).filterIsInstance<TabLayout>().first().getTabAt(1)!!.select()
        waitTicking("the second tab") { recyclers(tabbed).any { r -> rows(r).any { it.contains("Formulary") } } }
    }

    @Test
    fun CON_4_bookmarkedContentShowsItsPartsAndOpensTheViewers() {
        StartTestSupport.loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        // Called directly, as opening the right drawer would call it, so that the bookmarks appear
        // among the homescreen's views.
        home.onDrawerFragmentRightOpen()
        var bookmark: View? = null
        waitTicking("the bookmark") {
            // The bookmark row shows up only after loading, so each poll searches the views again
            // for its exact text.
            bookmark = views(home.window.decorView).firstOrNull { it is TextView && it.text.toString() == "Atrial fibrillation: rate vs rhythm control" }
            bookmark != null
        }
        bookmark!!.performClick()

        val detail = next(home, DhContent3DetailActivity::class.java)
        val recycler = detail.findViewById<RecyclerView>(R.id.dh_content3_detail_recycler)
        // Counts the parts from the adapter, which does not depend on layout; four parts are
        // expected.
        waitTicking("the parts") { (recycler.adapter?.itemCount ?: 0) == 4 }
        // The result is unused: rows measures and lays out the list so the part views looked up
        // below (WebViews, the image root, the PDF button) exist.
        rows(recycler)
        // the item's name in the subtitle strip
        assertTrue(StartTestSupport.shown(detail, "Atrial fibrillation: rate vs rhythm control")?.id == R.id.dh_include_subtitle_tv)
        // The HTML of all the text parts is joined, so both passages must be in it.
        assertTrue(html(detail), html(detail).contains("Rate control is the first choice") && html(detail).contains("Rhythm control suits"))

        // Each part opens its own viewer, which is checked by the class name of the next activity
        // the detail screen started.
        detail.findViewById<View>(ViewR.id.dh_content3_detail_part_image_root).performClick()
        assertEquals(DhImageViewerActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
        detail.findViewById<View>(ViewR.id.dh_content3_detail_part_pdf_btn).performClick()
        assertEquals(DhPdfViewerActivity::class.java.name, shadowOf(detail).nextStartedActivity.component!!.className)
    }

    @Test
    fun CON_5_contentFromHomeIsSharedAndBookmarked() {
        // The "Formulary" button opens a content item straight away, with no category screen in
        // between.
        val detail = next(tapHomeButton("Formulary"), DhContent3DetailActivity::class.java)
        waitTicking("the content") { html(detail).contains("Prescribe generics") }

        val header = detail.findViewById<DhContentActionHeader>(R.id.dh_content3_detail_action_header)
        header.buttonRight.performClick()
        // Sharing starts a chooser, whose EXTRA_INTENT holds the share intent with the item's name
        // as subject and its text as body.
        val shared = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Formulary", shared.getStringExtra(Intent.EXTRA_SUBJECT))
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Prescribe generics where one is listed."))

        // The left button bookmarks the item; the store must then hold a bookmark for item 10 and
        // user 101, the user tapHomeButton logs in.
        header.buttonLeft.performClick()
        waitTicking("the bookmark stored") {
            backend.store.list("bookmarks").map { it.asJsonObject }.any { it.get("item_id").asString == "10" && it.get("user_id").asString == "101" }
        }
    }

    @Test
    fun CON_6_topLevelCategories() {
        StartTestSupport.loginAs("101")
        // getLaunchIntentTop builds the intent for the top level, with the title "Content" and the
        // default detail settings.
        val top = StartTestSupport.launch(DhCategory3Activity::class.java,
                DhCategory3Activity.getLaunchIntentTop(context, "Content", DhContent3DetailSettings.DEFAULT))
        val recycler = top.findViewById<RecyclerView>(R.id.dh_content3_category_recycler)
        // The exact list comparison requires exactly these two categories, in this order.
        waitTicking("the top categories") { rows(recycler) == listOf("Clinical Guidelines", "Policies") }
    }

    /** The screen an app link opens, as DhAppLinkerShadowActivity starts it. */
    private fun <T : Activity> openLink(uri: String, clazz: Class<T>): T {
        // The link screen is launched with a VIEW intent for the URI, and the test waits until it
        // has started the expected screen.
        val link = StartTestSupport.launch(DhAppLinkerShadowActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
        waitTicking("the linked screen") { shadowOf(link).peekNextStartedActivity()?.component?.className == clazz.name }
        // Robolectric does not start the next activity by itself, so the test launches it from the
        // intent the link screen started.
        return StartTestSupport.launch(clazz, shadowOf(link).nextStartedActivity)
    }

    @Test
    fun APP_4_contentLinksOpenTheCategoryOrTheItem() {
        StartTestSupport.loginAs("101")
        val category = openLink("physicians://content/category/3", DhCategory3Activity::class.java)
        waitTicking("its entries") { rows(category.findViewById(R.id.dh_content3_category_recycler)).any { it.contains("Atrial fibrillation") } }

        // an item that is gone shows the server's answer
        val missing = openLink("physicians://content/item/999", DhContent3DetailActivity::class.java)
        // Item 999 does not exist, and the screen shows the server's error text for it.
        waitTicking("the error") { texts(missing).contains("No content with id 999") }
    }
}
