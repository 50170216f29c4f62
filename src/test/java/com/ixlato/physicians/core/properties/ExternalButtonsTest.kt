/*
 * Robolectric tests of homescreen buttons that open something outside the app. Each test taps a
 * button on the home activity from OnCallHarness.home and inspects the next activity intent that
 * activity recorded. When nothing can handle the intent, it checks the toast instead. EXT_2
 * installs handlers into the shadow package manager one by one, so a single button's fallbacks are
 * checked in order.
 */
package com.ixlato.physicians.core.properties

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.ixlato.lib.oncall2.OnCallHarness.home
import com.ixlato.physicians.R
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.tapHomeButton
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The homescreen buttons that open something outside the app: what the app asks the system to start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class ExternalButtonsTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    /** Also HOME-2: a homescreen button opens its feature. */
    @Test
    fun EXT_1_linkOpensOutsideTheApp() {
        val home = home()
        tapHomeButton(home, "Journal Club")
        // The start happens asynchronously, so the test waits with peek, which leaves the intent
        // for the next line to take.
        waitUntil("the link to open") { shadowOf(home).peekNextStartedActivity() != null }
        val link = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://journals.example.org/", link.dataString)
        // No package is set, so any installed handler of the link may open it.
        assertNull(link.`package`)
    }

    @Test
    fun EXT_2_appLinkOpensTheAppElseItsStorePageElseAToast() {
        val home = home()
        val pm = shadowOf(home.packageManager)
        // install registers an activity for ACTION_VIEW with the given scheme. It adds the DEFAULT
        // category because implicit activity starts only resolve filters that carry it.
        fun install(component: ComponentName, scheme: String) {
            pm.addActivityIfNotPresent(component)
            pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme(scheme)
            })
        }

        fun tap(): Intent? {
            // The toast count is taken before the tap, so the wait also ends when the tap's only
            // visible result is a new toast.
            val toasts = ShadowToast.shownToastCount()
            tapHomeButton(home, "Reference App")
            waitUntil("the tap to be handled") { ShadowToast.shownToastCount() > toasts || shadowOf(home).peekNextStartedActivity() != null }
            // The result is null when the tap only showed a toast.
            return shadowOf(home).nextStartedActivity
        }

        // With nothing installed, neither the app link nor the store link resolves, so only the
        // not-found toast appears.
        assertNull(tap())
        assertEquals(home.getString(R.string.dh_intent_not_found_error), ShadowToast.getTextOfLatestToast())

        // The store activity now handles https, so the tap opens the reference app's store page.
        install(ComponentName("com.android.vending", "com.android.vending.Store"), "https")
        assertEquals("https://play.google.com/store/apps/details?id=org.example.reference", tap()!!.dataString)

        // Once the app itself handles the reference scheme, it takes precedence over the store
        // page, and the intent is addressed to its package.
        install(ComponentName("org.example.reference", "org.example.reference.Main"), "reference")
        val app = tap()!!
        assertEquals("reference://open", app.dataString)
        assertEquals("org.example.reference", app.`package`)
    }
}
