package com.ixlato.lib.oncall2

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.lib.oncall2.OnCallHarness.rows
import com.ixlato.lib.oncall2.ui.my.OnCallMyActivity
import com.ixlato.lib.oncall2.ui.status.OnCallStatusBottomButton
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The on-call tile and the external app button on the homescreen of the running app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class OnCallFromHomeTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() = stopKoin()

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    private fun homeButton(home: PhysiciansMainActivity, name: String): View {
        var button: View? = null
        waitUntil("the home button $name") {
            button = all(home.window.decorView).firstOrNull { (it.tag as? HsButtonAction)?.name == name }
            button != null
        }
        return button!!
    }

    @Test
    fun ONC_4_myOnCallStatusChangedAndShownOnTheTile() {
        loginAs("101")
        val homeController = Robolectric.buildActivity(PhysiciansMainActivity::class.java).setup()
        val home = homeController.get()
        val tile = homeButton(home, "My On Call Status") as OnCallStatusBottomButton
        val status = tile.findViewById<TextView>(R.id.dh_on_call_status_tv_status)
        waitUntil("the status") { status.text.toString() == "On call: Cardiology, Cardiology - Cath Lab" }

        tile.performClick()
        val my = next(home, OnCallMyActivity::class.java)
        val recycler = my.findViewById<RecyclerView>(R.id.dh_on_call_my_recycler)
        waitUntil("my groups") { rows(recycler).size == 4 }
        recycler.getChildAt(1).findViewById<SwitchCompat>(R.id.dh_on_call_my_switch_status).performClick()
        waitUntil("off call in Cardiology") { rows(recycler)[1] == "Cardiology Off" }

        // back on the homescreen the tile asks again
        homeController.pause().resume()
        waitUntil("the new status") { status.text.toString() == "On call: Cardiology - Cath Lab" }
        // the tile listens for status events process-wide until its screen goes
        homeController.pause().stop().destroy()
    }

    @Test
    fun EXT_2_appLinkOpensTheAppElseItsStorePageElseAToast() {
        loginAs("101")
        val home = Robolectric.buildActivity(PhysiciansMainActivity::class.java).setup().get()
        val button = homeButton(home, "Reference App")
        val pm = shadowOf(home.packageManager)
        fun install(component: ComponentName, scheme: String) {
            pm.addActivityIfNotPresent(component)
            pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme(scheme)
            })
        }

        fun tap(): Intent? {
            val toasts = ShadowToast.shownToastCount()
            button.performClick()
            waitUntil("the tap to be handled") { ShadowToast.shownToastCount() > toasts || shadowOf(home).peekNextStartedActivity() != null }
            return shadowOf(home).nextStartedActivity
        }

        assertNull(tap())
        assertEquals(home.getString(com.ixlato.physicians.R.string.dh_intent_not_found_error), ShadowToast.getTextOfLatestToast())

        install(ComponentName("com.android.vending", "com.android.vending.Store"), "https")
        assertEquals("https://play.google.com/store/apps/details?id=org.example.reference", tap()!!.dataString)

        install(ComponentName("org.example.reference", "org.example.reference.Main"), "reference")
        val app = tap()!!
        assertEquals("reference://open", app.dataString)
        assertEquals("org.example.reference", app.`package`)
    }
}
