package com.ixlato.physicians.app

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.logout.DhLogoutActivity
import com.ixlato.lib.profile.data.MegaUserDao
import com.ixlato.physicians.R
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.context
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.runSync
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import com.ixlato.physicians.core.gcm.PcFcmListenerService
import com.ixlato.physicians.core.ui.login.PcLoginActivityImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import io.reactivex.schedulers.Schedulers

@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class StartJobsTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() = stopKoin()

    private fun buttonNames(view: View): List<String> = when {
        view.id == R.id.hs_widget_home_button_tv_name -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { buttonNames(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun APP_2_loggedOutStartShowsLogin() {
        val splash = Robolectric.buildActivity(PhysiciansSplashActivity::class.java).setup().get()
        next(splash, PcLoginActivityImpl::class.java)
    }

    @Test
    fun APP_2_loggedInAndSetUpStartShowsHomeWithTheUsersButtons() {
        loginAs("102")
        val splash = Robolectric.buildActivity(PhysiciansSplashActivity::class.java).setup().get()
        val home = next(splash, PhysiciansMainActivity::class.java)

        // HOME-1: the grid of the user's homescreen (GET settings)
        waitUntil("the homescreen buttons") {
            buttonNames(home.window.decorView).containsAll(listOf("Messages", "Directory", "Notes"))
        }
    }

    @Test
    fun OUT_2_unauthorizedAnswerLogsOutAutomatically() {
        val token = loginAs("101")
        val home = Robolectric.buildActivity(PhysiciansMainActivity::class.java).setup().get()
        backend.revokeToken(token)

        runSync("test")

        val logout = next(home, DhLogoutActivity::class.java)
        next(logout, PcLoginActivityImpl::class.java)
        assertNull(DhLoginPreferenceHandler.getAuthToken(context))
        assertEquals("101", DhLoginPreferenceHandler.getUserId(context))
    }

    @Test
    fun PUSH_4_discussionPushIsShownAsNotification() {
        loginAs("101")
        val service = Robolectric.buildService(PcFcmListenerService::class.java).create().get()

        service.onMessageReceived(RemoteMessage.Builder("physicians@fcm.googleapis.com")
                .addData("type", "discussion")
                .addData("subject", "Grand rounds moved")
                .addData("message", "Now at 8:00 in the main auditorium")
                .build())

        val notifications = shadowOf(context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                .allNotifications
        assertEquals(1, notifications.size)
        assertEquals("Grand rounds moved", shadowOf(notifications[0]).contentTitle.toString())
        assertEquals("Now at 8:00 in the main auditorium", shadowOf(notifications[0]).contentText.toString())
    }

    @Test
    fun PUSH_3_pushWithoutLoggedInUserIsDropped() {
        val service = Robolectric.buildService(PcFcmListenerService::class.java).create().get()

        service.onMessageReceived(RemoteMessage.Builder("physicians@fcm.googleapis.com")
                .addData("type", "discussion").addData("subject", "x").addData("message", "y").build())

        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    @Test
    fun APP_3_syncStoresTheUserUnderItsId() {
        loginAs("101")

        val dao = GlobalContext.get().koin.get<MegaUserDao>()
        val stored = dao.getUserMaybe("101").subscribeOn(Schedulers.io()).blockingGet()
        assertEquals("Maren Okafor", stored?.fullName)
        assertEquals("Maren", DhLoginPreferenceHandler.getFirstName(context))
    }
}
