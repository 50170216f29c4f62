package com.ixlato.physicians.app

import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.homescreen.ui.placeholder.HsPlaceholderActivity
import com.ixlato.lib.applinker.DhAppLinkerShadowActivity
import com.ixlato.lib.drawers.models.DrawersItemProfileProf
import com.ixlato.lib.hypertension.ui.DhHypertensionActivity
import com.ixlato.lib.profile.ui.ProfileActivity
import com.ixlato.physicians.core.models.ProfileSound
import com.ixlato.physicians.core.ui.profile.sounds.ProfileSoundsActivity
import android.widget.RadioButton
import org.junit.Assert.assertNotNull
import org.robolectric.shadows.ShadowDialog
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
import com.ixlato.physicians.app.StartTestSupport.pause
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
    fun setUp() {
        backend.reset()
    }

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        stopKoin()
    }

    private fun buttonNames(view: View): List<String> = when {
        view.id == R.id.hs_widget_home_button_tv_name -> listOf((view as TextView).text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { buttonNames(view.getChildAt(it)) }
        else -> emptyList()
    }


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

    /** The settings screen as the drawer's profile row opens it. */
    private fun openSettings(home: PhysiciansMainActivity): ProfileActivity {
        home.onDrawerPrimaryClick(home.window.decorView, DrawersItemProfileProf("", null, Bundle()))
        val settings = next(home, ProfileActivity::class.java)
        waitUntil("the settings form") { fields(settings).size >= 2 }
        return settings
    }

    private fun fields(activity: android.app.Activity) = all(activity.window.decorView).filterIsInstance<EditText>()

    private fun clickText(activity: android.app.Activity, text: String) =
            all(activity.window.decorView).first { it is TextView && it.text.toString().equals(text, true) && it.isShown }
                    .performClick()

    private fun user(id: String): JsonObject = backend.store.find("users", id)

    @Test
    fun APP_2_loggedOutStartShowsLogin() {
        val splash = StartTestSupport.launch(PhysiciansSplashActivity::class.java)
        next(splash, PcLoginActivityImpl::class.java)
    }

    @Test
    fun APP_2_loggedInAndSetUpStartShowsHomeWithTheUsersButtons() {
        loginAs("102")
        val splash = StartTestSupport.launch(PhysiciansSplashActivity::class.java)
        val home = next(splash, PhysiciansMainActivity::class.java)

        // HOME-1: the grid of the user's homescreen (GET settings)
        waitUntil("the homescreen buttons") {
            buttonNames(home.window.decorView).containsAll(listOf("Messages", "Directory", "Notes"))
        }
    }

    @Test
    fun OUT_2_unauthorizedAnswerLogsOutAutomatically() {
        val token = loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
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
                .addData("sound", "")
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
                .addData("type", "discussion").addData("sound", "").addData("subject", "x").addData("message", "y").build())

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

    @Test
    fun HOME_2_buttonOpensItsFeature() {
        loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)

        homeButton(home, "Journal Club").performClick()

        waitUntil("the link to open") { shadowOf(home).peekNextStartedActivity() != null }
        val started = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse(backend.store.doc("settings").getAsJsonObject("default").getAsJsonArray("grid_items")
                .map { it.asJsonObject }.first { it.get("type").asString == "external_link" }
                .getAsJsonObject("properties").get("url").asString), started.data)
    }

    @Test
    fun HOME_3_buttonOfUnknownTypeShowsComingSoon() {
        backend.store.doc("settings").getAsJsonObject("default").getAsJsonArray("grid_items")
                .add(JsonParser().parse("""{"name": "Grand Rounds", "type": "grand_rounds", "properties": {}}"""))
        loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)

        homeButton(home, "Grand Rounds").performClick()

        val placeholder = next(home, HsPlaceholderActivity::class.java)
        waitUntil("the placeholder text") {
            all(placeholder.window.decorView).any { it is TextView && it.text.toString() == "Coming soon" }
        }
    }

    @Test
    fun OUT_1_logoutFromSettingsCallsServerWipesDataAndShowsLogin() {
        val token = loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        val settings = openSettings(home)

        all(settings.window.decorView).first { it.javaClass.simpleName == "MaterialLogoutView" }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val logout = next(settings, DhLogoutActivity::class.java)
        next(logout, PcLoginActivityImpl::class.java)
        assertNull(backend.userForToken(token))
        assertNull(DhLoginPreferenceHandler.getUserId(context))
        val dao = GlobalContext.get().koin.get<MegaUserDao>()
        assertTrue(dao.getUsers().subscribeOn(Schedulers.io()).blockingFirst().isEmpty())
    }

    @Test
    fun SET_1_settingsAreSavedAndReadBack() {
        loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        val settings = openSettings(home)

        fields(settings)[1].setText("Okafor-Reyes")
        fields(settings)[3].setText("555-0100")
        pause(1000)
        clickText(settings, "Save")

        waitUntil("the profile to be saved") { user("101").get("last_name").asString == "Okafor-Reyes" }
        assertEquals("555-0100", user("101").getAsJsonObject("extra_data").get("phone").asString)
        val reopened = openSettings(home)
        waitUntil("the saved answers") { fields(reopened)[1].text.toString() == "Okafor-Reyes" }
    }

    @Test
    fun SET_2_firstRunSetupIsSavedThenHomeShows() {
        loginAs("105")
        val splash = StartTestSupport.launch(PhysiciansSplashActivity::class.java)
        val setup = next(splash, ProfileActivity::class.java)
        waitUntil("the setup form") { fields(setup).size >= 3 }

        fields(setup)[2].setText("Orthopedics")
        pause(1000)
        clickText(setup, "Save")

        next(setup, PhysiciansMainActivity::class.java)
        assertEquals("Orthopedics", user("105").getAsJsonObject("extra_data").get("specialty").asString)
    }

    @Test
    fun LOG_1_forcedUpdateBlocksTheLoginScreen() {
        backend.store.doc("client_version").addProperty("android_version", "99.0.0")
        val splash = StartTestSupport.launch(PhysiciansSplashActivity::class.java)
        val login = next(splash, PcLoginActivityImpl::class.java)

        login.findViewById<EditText>(R.id.dh_login_field_username).setText("maren.okafor@example.org")
        login.findViewById<EditText>(R.id.dh_login_field_password).setText("Heart2024!")
        login.findViewById<View>(R.id.dh_login_btn_login).performClick()

        waitUntil("the update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(!shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
        assertNull(DhLoginPreferenceHandler.getAuthToken(context))
    }

    @Test
    fun APP_4_linkOpensItsScreenWithHomeBelow() {
        loginAs("101")
        val link = StartTestSupport.launch(DhAppLinkerShadowActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("physicians://hypertension-calculator")))

        val started = mutableListOf<String?>()
        waitUntil("the linked screen") {
            shadowOf(link).peekNextStartedActivity()?.component?.className == DhHypertensionActivity::class.java.name
        }
        // the most recent start comes first
        generateSequence { shadowOf(link).nextStartedActivity }.forEach { started.add(0, it.component?.className) }
        assertEquals(listOf(PhysiciansMainActivity::class.java.name, DhHypertensionActivity::class.java.name), started)
    }

    @Test
    fun SET_3_messageSoundIsChosenAndSaved() {
        loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        val settings = openSettings(home)

        all(settings.window.decorView).first { it.javaClass.simpleName == "MaterialNotificationSoundView" }.performClick()
        val sounds = next(settings, ProfileSoundsActivity::class.java)
        var chime: View? = null
        waitUntil("the sounds") {
            chime = all(sounds.window.decorView).firstOrNull { it is TextView && it.text.toString() == "Chime" }
            chime != null
        }
        ((chime!!.parent as ViewGroup).let { row -> all(row).first { it is RadioButton } }).performClick()
        shadowOf(sounds).clickMenuItem(R.id.pc_profile_menu_save)

        waitUntil("the sound to be saved") { sounds.isFinishing }
        assertEquals("chime", user("101").getAsJsonObject("message_sound").get("id").asString)
        val chosen = shadowOf(sounds).resultIntent.getParcelableExtra<ProfileSound>(ProfileSoundsActivity.ON_RESULT_EXTRA_SOUND)
        assertEquals(ProfileSound("chime", "Chime"), chosen)
    }
}
