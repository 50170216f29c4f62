/*
 * Runs the app under Robolectric and checks how web pages are shown. The WebView shadow accepts a
 * null restore bundle. The Authorization header, holding the stored auth token, goes only to pages
 * of the backend host. A 401 from that host starts the logout activity. Back steps through page
 * history before closing. A directory link opens in a Custom Tab when a browser offers that
 * service, and in DhWebViewActivity otherwise. Requests the shadow recorded are replayed with
 * OkHttp against the test backend, which proves the header is what grants access.
 */
package com.ixlato.lib.webview

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.webkit.WebBackForwardList
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import androidx.recyclerview.widget.RecyclerView
import com.bluelinelabs.conductor.RouterTransaction
import com.ixlato.lib.backline.view.BacklineActivity
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.logout.DhLogoutActivity
import com.ixlato.lib.oncall2.OnCallHarness.home
import com.ixlato.lib.oncall2.OnCallHarness.open
import com.ixlato.lib.oncall2.OnCallHarness.tapRow
import com.ixlato.physician.directory.DirectoryActivity
import com.ixlato.physician.directory.ui.itemdetail.DirectoryDetailActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestScreens.rows
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.context
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * A device's WebView takes a null state on a first start (DhWebViewFragment passes one), where
 * Robolectric's shadow would throw.
 */
@Implements(WebView::class)
class FirstStartWebViewShadow : ShadowWebView() {
    /**
     * A null bundle returns null without reaching the superclass. Any other bundle goes through
     * ShadowWebView's own restore handling.
     */
    @Implementation
    override fun restoreState(inState: Bundle?): WebBackForwardList? = if (inState == null) null else super.restoreState(inState)
}

/**
 * Listing the shadow under shadows puts it in place of ShadowWebView for every WebView created in
 * these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class, shadows = [FirstStartWebViewShadow::class])
class WebViewTest {

    /**
     * Resetting before each test drops store edits from earlier tests, such as the grid item url
     * that WEB_1 rewrites.
     */
    @Before
    fun setUp() = backend.reset()

    /**
     * Runs after each test, whether it passed or failed.
     */
    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        // Stops the global Koin context so the next test's application can start a new one.
        stopKoin()
    }

    /** What the server answers for the URL with these headers (the page a WebView would show). */
    private fun fetch(url: String, headers: Map<String, String>?): Pair<Int, String> {
        // A null map adds no headers. Each entry goes through header(k, v), which replaces any
        // earlier value with that name.
        val request = Request.Builder().url(url).apply { headers?.forEach { (k, v) -> header(k, v) } }.build()
        // use closes the response. The pair holds the status code and the whole body text, and the
        // body is asserted non-null.
        OkHttpClient().newCall(request).execute().use { return it.code() to it.body()!!.string() }
    }

    /**
     * Checks header scoping, logout on a 401 and back handling on one page.
     */
    @Test
    fun WEB_1_pageLoadsWithTheHeaderOnlyOnTheApiHost() {
        // the deployment's "Staff Portal" button opens a page of the API host
        val page = backend.url() + "pages/staff"
        // Edits the stored settings document before home is opened, so the home grid reads the new
        // url. first throws if no grid item has that name.
        backend.store.doc("settings").getAsJsonObject("default").getAsJsonArray("grid_items").map { it.asJsonObject }
            .first { it.get("name").asString == "Staff Portal" }.getAsJsonObject("properties").addProperty("url", page)
        // Tapping the "Staff Portal" tile must lead to DhWebViewActivity.
        val web = open(home(), "Staff Portal", DhWebViewActivity::class.java)
        val webView = web.findViewById<WebView>(R.id.dh_webview)
        val shadow = shadowOf(webView)
        // The header must equal the stored token exactly, with no prefix added.
        val token = DhLoginPreferenceHandler.getAuthToken(context)
        assertEquals(page, shadow.lastLoadedUrl)
        assertEquals(token, shadow.lastAdditionalHttpHeaders["Authorization"])
        assertTrue(webView.settings.javaScriptEnabled)
        // Replaying with the recorded headers must return 200 and the portal heading.
        val (status, html) = fetch(page, shadow.lastAdditionalHttpHeaders)
        assertEquals(200, status)
        assertTrue(html.contains("<h1>Staff portal</h1>"))
        // The same request without headers gets 401, so the page depends on the header.
        assertEquals(401, fetch(page, null).first)

        // a link to another page of the API host keeps the header; one to another host gets none
        val policies = backend.url() + "pages/policies"
        // Returning true means the client loads the link itself, so the API host link is loaded
        // again with the header.
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(webView, policies))
        assertEquals(token, shadow.lastAdditionalHttpHeaders["Authorization"])
        val outside = "https://journals.example.org/"
        // For another host, the loaded url is that host's url. A null header map and an empty one
        // both pass.
        shadow.webViewClient.shouldOverrideUrlLoading(webView, outside)
        assertEquals(outside, shadow.lastLoadedUrl)
        assertTrue(shadow.lastAdditionalHttpHeaders.isNullOrEmpty())

        // a 401 from another host's resource (an image the page embeds) does not log out; one from the API host does
        fun unauthorized(url: String) = shadow.webViewClient.onReceivedHttpError(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = mapOf<String, String>()
        }, WebResourceResponse("text/html", "utf-8", 401, "Unauthorized", mapOf(), null))
        unauthorized("https://journals.example.org/cover.png")
        // peekNextStartedActivity does not consume the queue. null means the 401 from the other
        // host started nothing.
        assertNull(shadowOf(web).peekNextStartedActivity())
        unauthorized(policies)
        // nextStartedActivity consumes the entry. The 401 from the API host must have started
        // DhLogoutActivity.
        assertEquals(DhLogoutActivity::class.java.name, shadowOf(web).nextStartedActivity?.component?.className)

        // back walks the page history before it leaves
        shadow.setCanGoBack(true)
        // With history available, back goes to the previous page and the activity stays open.
        web.onBackPressed()
        assertFalse(web.isFinishing)
        shadow.setCanGoBack(false)
        // With no history left, back finishes the activity.
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }

    /**
     * Tests the link fallback first, then registers a Custom Tabs browser and taps the same link
     * again.
     */
    @Test
    fun WEB_2_linkOpensInACustomTabOrFallsBackToTheWebView() {
        val directory = open(home(), "Directory", DirectoryActivity::class.java)
        // A var is needed because the list is found inside the polling lambda. The fragment and
        // its view appear only after the directory loads.
        var people: RecyclerView? = null
        waitUntil("the people") {
            people = directory.supportFragmentManager.fragments.firstOrNull { it.arguments?.getString("extra_search_type") == "user" }
                ?.view?.findViewById(com.ixlato.physician.directory.R.id.pc_dir_search_recycler_view)
            people != null && rows(people!!).any { it.contains("Maren Okafor") }
        }
        tapRow(people!!, "Maren Okafor")
        val person = next(directory, DirectoryDetailActivity::class.java)
        val fields = person.findViewById<RecyclerView>(com.ixlato.physician.directory.R.id.pc_dir_item_recycler_view)
        waitUntil("the person's fields") { rows(fields).any { it.contains("heart.example.org/okafor") } }

        // No installed app offers Custom Tabs yet, so the tap starts DhWebViewActivity.
        tapRow(fields, "heart.example.org/okafor")
        val fallback = shadowOf(person.application).nextStartedActivity
        assertEquals(DhWebViewActivity::class.java.name, fallback.component!!.className)
        // The row text has no scheme. The params passed under "extra_params" carry the url with
        // https prefixed.
        assertEquals("https://heart.example.org/okafor", fallback.getParcelableExtra<DhWebViewParams>("extra_params")!!.url)

        // a browser that shows Custom Tabs
        val pm = shadowOf(context.packageManager)
        // Adds an activity that resolves VIEW intents for http and https, like a browser.
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
            addDataScheme("https")
        })
        val tabs = ComponentName("org.example.browser", "org.example.browser.Tabs")
        // A service answering ACTION_CUSTOM_TABS_CONNECTION in the same package lets the app find
        // a Custom Tabs provider.
        pm.addServiceIfNotPresent(tabs)
        pm.addIntentFilterForService(tabs, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
        tapRow(fields, "heart.example.org/okafor")
        val tab = shadowOf(person.application).nextStartedActivity
        // EXTRA_SESSION is present only on an intent built by CustomTabsIntent, so the link opened
        // as a tab with the url as its data.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertEquals("https://heart.example.org/okafor", tab.dataString)
    }

    /**
     * Checks the controller form of the web page, hosted by a Conductor router rather than its own
     * activity.
     */
    @Test
    fun WEB_3_webPageController() {
        StartTestSupport.loginAs("101")
        val activity = StartTestSupport.launch(BacklineActivity::class.java)
        val page = backend.url() + "pages/staff"
        // The page is pushed on top of whatever the router already holds.
        activity.router.pushController(RouterTransaction.with(DhWebViewController.newInstance(DhWebViewParams(page, subTitle = "Portal"))))
        // The controller's view is attached after the push, so the test waits for the WebView to
        // appear.
        waitUntil("the page") { activity.findViewById<WebView>(R.id.dh_webview) != null }
        val shadow = shadowOf(activity.findViewById<WebView>(R.id.dh_webview))
        assertEquals(page, shadow.lastLoadedUrl)
        assertEquals(DhLoginPreferenceHandler.getAuthToken(context), shadow.lastAdditionalHttpHeaders["Authorization"])
        shadow.setCanGoBack(true)
        // With page history, the controller consumes back itself.
        assertTrue(activity.router.handleBack())
        // The backstack size stays at 2, which shows that back went through page history and did
        // not pop the controller.
        assertEquals(2, activity.router.backstackSize)
    }
}
