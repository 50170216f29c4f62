package com.ixlato.lib.webview

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.webkit.WebBackForwardList
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import com.bluelinelabs.conductor.RouterTransaction
import com.ixlato.lib.backline.view.BacklineActivity
import com.ixlato.lib.oncall2.OnCallHarness
import com.ixlato.lib.oncall2.OnCallHarness.waitFor
import okhttp3.OkHttpClient
import okhttp3.Request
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import stubs.backend.Backend

/**
 * A device's WebView takes a null state on a first start (DhWebViewFragment passes one), where
 * Robolectric's shadow would throw.
 */
@Implements(WebView::class)
class FirstStartWebViewShadow : ShadowWebView() {
    @Implementation
    override fun restoreState(inState: Bundle?): WebBackForwardList? = if (inState == null) null else super.restoreState(inState)
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [FirstStartWebViewShadow::class])
class WebViewTest {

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

    /** What the server answers for the URL with these headers (the page a WebView would show). */
    private fun fetch(url: String, headers: Map<String, String>?): Pair<Int, String> {
        val request = Request.Builder().url(url).apply { headers?.forEach { (k, v) -> header(k, v) } }.build()
        OkHttpClient().newCall(request).execute().use { return it.code() to it.body()!!.string() }
    }

    @Test
    fun WEB_1_pageLoadsWithTheHeaderOnlyOnTheApiHost() {
        val page = backend.url() + "pages/staff"
        val intent = DhWebViewActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), DhWebViewParams(page, title = "Staff Portal"))
        val controller = Robolectric.buildActivity(DhWebViewActivity::class.java, intent).setup()
        val webView = controller.get().findViewById<WebView>(R.id.dh_webview)
        val shadow = shadowOf(webView)
        assertEquals(page, shadow.lastLoadedUrl)
        assertEquals(OnCallHarness.token, shadow.lastAdditionalHttpHeaders["Authorization"])
        assertTrue(webView.settings.javaScriptEnabled)
        val (status, html) = fetch(page, shadow.lastAdditionalHttpHeaders)
        assertEquals(200, status)
        assertTrue(html.contains("<h1>Staff portal</h1>"))
        assertEquals(401, fetch(page, null).first)

        // a link to another page of the API host keeps the header; one to another host gets none
        val policies = backend.url() + "pages/policies"
        assertTrue(shadow.webViewClient.shouldOverrideUrlLoading(webView, policies))
        assertEquals(OnCallHarness.token, shadow.lastAdditionalHttpHeaders["Authorization"])
        val outside = "https://journals.example.org/"
        shadow.webViewClient.shouldOverrideUrlLoading(webView, outside)
        assertEquals(outside, shadow.lastLoadedUrl)
        assertTrue(shadow.lastAdditionalHttpHeaders.isNullOrEmpty())

        // back walks the page history before it leaves
        shadow.setCanGoBack(true)
        controller.get().onBackPressed()
        assertFalse(controller.get().isFinishing)
        shadow.setCanGoBack(false)
        controller.get().onBackPressed()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun WEB_2_linkOpensInACustomTabOrFallsBackToTheWebView() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = backend.url() + "pages/policies"
        DhCustomTabHelper.launchCustomTabOrFallback(activity, url)
        val fallback = shadowOf(activity).nextStartedActivity
        assertEquals(DhWebViewActivity::class.java.name, fallback.component!!.className)
        assertEquals(url, fallback.getParcelableExtra<DhWebViewParams>("extra_params")!!.url)

        // a browser that shows Custom Tabs
        val pm = shadowOf(activity.packageManager)
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http")
        })
        val tabs = ComponentName("org.example.browser", "org.example.browser.Tabs")
        pm.addServiceIfNotPresent(tabs)
        pm.addIntentFilterForService(tabs, IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION))
        DhCustomTabHelper.launchCustomTabOrFallback(activity, "journals.example.org/latest")
        val tab = shadowOf(activity).nextStartedActivity
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        assertEquals("http://journals.example.org/latest", tab.dataString)
    }

    @Test
    fun WEB_3_webPageController() {
        val activity = Robolectric.buildActivity(BacklineActivity::class.java).setup().get()
        val page = backend.url() + "pages/staff"
        activity.router.pushController(RouterTransaction.with(DhWebViewController.newInstance(DhWebViewParams(page, subTitle = "Portal"))))
        waitFor("page") { activity.findViewById<WebView>(R.id.dh_webview) != null }
        val shadow = shadowOf(activity.findViewById<WebView>(R.id.dh_webview))
        assertEquals(page, shadow.lastLoadedUrl)
        assertEquals(OnCallHarness.token, shadow.lastAdditionalHttpHeaders["Authorization"])
        shadow.setCanGoBack(true)
        assertTrue(activity.router.handleBack())
        assertEquals(2, activity.router.backstackSize)
    }
}
