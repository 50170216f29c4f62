/*
 * Robolectric tests of push handling, run against a backend that setUp resets to its seed data.
 * Each test logs in through StartTestSupport, hands a push straight to a newly created listener
 * service, and checks what it produces. Results are read from the shadowed NotificationManager,
 * from the activity and service starts the Application recorded, and from the backend's stored
 * devices. swipeAway acts out the user clearing a notification, which the dismiss and sound tests
 * depend on.
 */
package com.ixlato.physicians.core.gcm

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.media.MediaPlayer
import android.net.Uri
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.notifications.dismiss.DhNotificationsDismissService
import com.ixlato.lib.notifications.notify.DhNotificationsSoundService
import com.ixlato.lib.push.fcm.DhFcmProvider
import com.ixlato.lib.push.fcm.DhFcmRegistrationService
import com.ixlato.physicians.R
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.context
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.runService
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import com.ixlato.physicians.core.ui.login.PcLoginActivityImpl
import org.junit.After
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** PUSH-*: registration, the Play services check, and FCM pushes the test hands to the app's listener service. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class PushJobsTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        // Koin is global for the process, and starting it while it is already started fails.
        // Stopping it here lets the next test's Application start it afresh.
        stopKoin()
    }

    /**
     * These are getters rather than stored values, so each access uses the context of the
     * Application the running test was given.
     */
    private val app get() = context as Application

    private val manager get() = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * allNotifications lists only what is posted right now, and cancelAll empties it. PUSH_6 and
     * swipeAway rely on this.
     */
    private val notifications get() = shadowOf(manager)

    /** FCM delivering a discussion push to the app's listener service. */
    private fun discussionPush(subject: String = "Grand rounds moved", sound: String? = "") =
            Robolectric.buildService(PcFcmListenerService::class.java).create().get().onMessageReceived(
                    RemoteMessage.Builder("physicians@fcm.googleapis.com")
                            .addData("type", "discussion")
                            .apply { if (sound != null) addData("sound", sound) }
                            .addData("subject", subject)
                            .addData("message", "Now at 8:00 in the main auditorium")
                            .build())

    @Test
    fun PUSH_1_registrationSendsTheTokenOrReportsMissingPlayServices() {
        // User id 101 is the user_id the backend's devices record must carry at the end of this
        // test.
        loginAs("101")
        // a device with the Play Store but without Play services
        shadowOf(context.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.android.vending"
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.vending"; enabled = true }
        })
        // the registration the app queued at start, run as the job scheduler would
        runService(DhFcmRegistrationService::class.java, Intent())
        // single() fails unless exactly one notification is posted, so the Play services error
        // must be the only thing the registration produced.
        val error = notifications.allNotifications.single()
        assertEquals(context.getString(R.string.dh_fcm_error_notification_title), shadowOf(error).contentTitle.toString())

        // with Play services, FCM hands a token that the app's provider sends to the backend
        assertTrue(GlobalContext.get().koin.get<DhFcmProvider>().sendGcmPushTokenToServer("fcm-token-1"))
        // The backend store must now hold a devices record whose push_token is the token sent and
        // whose user_id is the logged-in 101.
        assertEquals("101", backend.store.findBy("devices", "push_token", "fcm-token-1").get("user_id").asString)
    }

    @Test
    fun PUSH_2_homeOffersGooglesFixWhenPlayServicesAreMissing() {
        loginAs("101")
        StartTestSupport.launch(PhysiciansMainActivity::class.java)

        // The dialog appears some time after the launch, so the test polls until the latest dialog
        // is showing.
        waitUntil("Google's dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The texts of every TextView in the dialog's view tree are joined with spaces, so the
        // check holds whichever view carries the phrase.
        val message = StartTestSupport.views(ShadowDialog.getLatestDialog().window!!.decorView)
                .filterIsInstance<TextView>().joinToString(" ") { it.text }
        // The joined text is passed as the failure message, so a failing run shows what the dialog
        // said.
        assertTrue(message, message.contains("Google Play services"))
    }

    @Test
    fun PUSH_4_discussionPushIsShownAsNotification() {
        loginAs("101")
        discussionPush()

        val notification = notifications.allNotifications.single()
        assertEquals("Grand rounds moved", shadowOf(notification).contentTitle.toString())
        assertEquals("Now at 8:00 in the main auditorium", shadowOf(notification).contentText.toString())
    }

    @Test
    fun PUSH_4_discussionPushWithoutSoundIsShown() {
        loginAs("101")
        // With sound = null the sound key is left out of the data entirely, unlike the default,
        // which sends it as an empty string.
        discussionPush(sound = null)

        assertEquals("Grand rounds moved", shadowOf(notifications.allNotifications.single()).contentTitle.toString())
    }

    @Test
    fun pushWithoutLoggedInUserIsDropped() {
        // No loginAs here: the same push reaches the listener, but nothing may be posted.
        discussionPush()
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun PUSH_5_tapOnANotificationOpensHomeOrLoginWhenLoggedOut() {
        loginAs("101")
        // tap fires the posted notification's content intent and idles. It then drains every
        // activity start the Application recorded, giving their class names in order.
        fun tap(): List<String?> {
            notifications.allNotifications.single().contentIntent.send()
            StartTestSupport.idle()
            // generateSequence stops at the first null, so the list holds all starts since the
            // previous drain.
            return generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        }
        discussionPush()
        assertEquals(listOf(PhysiciansMainActivity::class.java.name), tap())

        // after a logout the tap leads to the login screen first
        discussionPush("Journal club")
        // Login data is cleared after the notification is posted, so what is checked is the
        // decision made at tap time. The tap still needs exactly one posted notification.
        DhLoginPreferenceHandler.clear(context)
        // Only the first start is checked: the login screen must come before any other screen.
        assertEquals(PcLoginActivityImpl::class.java.name, tap().first())
    }

    /** The user swiping [notification] away: the shade drops it and the system sends its delete intent. */
    private fun swipeAway(notification: Notification) {
        // Emptying the shadow's list plays the shade dropping the notification before its delete
        // intent fires.
        manager.cancelAll()
        notification.deleteIntent.send()
        StartTestSupport.idle()
        // The delete intent starts the dismiss service. Recorded starts are drained up to that
        // one, and any starts before it are discarded.
        val dismiss = generateSequence { shadowOf(app).nextStartedService }
                .first { it.component?.className == DhNotificationsDismissService::class.java.name }
        runService(DhNotificationsDismissService::class.java, dismiss, "onHandleIntent")
    }

    @Test
    fun PUSH_6_dismissedNotificationCanComeAgain() {
        loginAs("101")
        discussionPush()
        val first = notifications.allNotifications.single()

        // while it is pending, the same push is not shown twice
        manager.cancelAll()
        // The shade is empty, but the app still counts the first push as pending, so an identical
        // push posts nothing.
        discussionPush()
        assertTrue(notifications.allNotifications.isEmpty())

        swipeAway(first)
        discussionPush()
        // After the dismissal the same push shows again, exactly once.
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun PUSH_7_soundPlaysUntilTheNotificationIsDismissed() {
        loginAs("101")
        discussionPush()
        // on Android 8+ the sound plays through the app's sound service
        val start = shadowOf(app).nextStartedService
        // The first service start after the push must be the sound service, and its intent carries
        // the sound's URI.
        assertEquals(DhNotificationsSoundService::class.java.name, start.component?.className)
        val sound = start.getParcelableExtra<Uri>("extra_sound_uri")!!
        // Robolectric's MediaPlayer can only prepare a data source it has media info for: 1000 ms
        // long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), ShadowMediaPlayer.MediaInfo(1000, 0))
        // The service is built with the recorded start intent and receives it as start id 1.
        val service = Robolectric.buildService(DhNotificationsSoundService::class.java, start).create().startCommand(0, 1).get()
        StartTestSupport.idle()
        // The player is private to the service, so it is read by reflection.
        val player = DhNotificationsSoundService::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
                .get(service) as MediaPlayer
        assertTrue(player.isPlaying)

        swipeAway(notifications.allNotifications.single())
        // Dismissing the notification starts the sound service again, and that start intent is the
        // stop request.
        val stop = generateSequence { shadowOf(app).nextStartedService }
                .first { it.component?.className == DhNotificationsSoundService::class.java.name }
        // The stop request is delivered as start id 2 to the same running instance. After it, the
        // player must be released and the service must have stopped itself.
        service.onStartCommand(stop, 0, 2)
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).state)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
