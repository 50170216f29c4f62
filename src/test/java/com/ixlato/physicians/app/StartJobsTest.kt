/*
 * Exercises the app's start, stored login state, homescreen, settings, logout, deep links and
 * debug tester under Robolectric against the in-process backend replacement. Most tests set a
 * seeded user's login with loginAs, which stores the login and runs the user sync on a background
 * thread. They then launch a screen and follow what it starts with next(), which fails unless the
 * expected class starts. Some tests edit the backend's seed data before launch to set up their
 * case; reset and teardown keep each test's changes to itself. The checks read the backend's
 * stored JSON, the login preferences and the user DAO taken from Koin.
 */
package com.ixlato.physicians.app

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixlato.homescreen.ui.placeholder.HsPlaceholderActivity
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.applinker.DhAppLinkerShadowActivity
import com.ixlato.lib.applinker.MainActivity
import com.ixlato.lib.applinker.TestLinkActivity
import com.ixlato.lib.calculator2.ui.DhCalculatorActivity
import com.ixlato.lib.hypertension.ui.DhHypertensionActivity
import com.ixlato.lib.login.DhLoginInstance
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.logout.DhLogoutActivity
import com.ixlato.lib.profile.data.MegaUserDao
import com.ixlato.lib.profile.ui.ProfileActivity
import com.ixlato.physicians.R
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.context
import com.ixlato.physicians.app.StartTestSupport.fields
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.openSettings
import com.ixlato.physicians.app.StartTestSupport.pause
import com.ixlato.physicians.app.StartTestSupport.runSync
import com.ixlato.physicians.app.StartTestSupport.shown
import com.ixlato.physicians.app.StartTestSupport.tap
import com.ixlato.physicians.app.StartTestSupport.tapHomeButton
import com.ixlato.physicians.app.StartTestSupport.views
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import com.ixlato.physicians.core.PcCoreSingleton
import com.ixlato.physicians.core.ProfessionalConfig
import com.ixlato.physicians.core.models.ProfileSound
import com.ixlato.physicians.core.ui.login.PcLoginActivityImpl
import com.ixlato.physicians.core.ui.profile.sounds.ProfileSoundsActivity
import com.ixlato.physicians.core.ui.test.PcTesterActivity
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class StartJobsTest {

    @Before
    fun setUp() {
        // HOME_3 and LOG_1 edit the seed data before launching, and those edits must not reach
        // later tests.
        backend.reset()
    }

    @After
    fun tearDown() {
        // closeAll ends screens newest first and swallows any failure while ending one, so
        // teardown still reaches stopKoin.
        StartTestSupport.closeAll()
        stopKoin()
    }

    /**
     * Labels of every homescreen button view in tree order. The list is empty while the grid is
     * still loading, which is why callers poll it.
     */
    private fun buttonNames(home: Activity): List<String> =
            views(home.window.decorView).filter { it.id == R.id.hs_widget_home_button_tv_name }.map { (it as TextView).text.toString() }

    /**
     * Reads the backend's current record for the user, so the checks see what the app's requests
     * changed on the server side.
     */
    private fun user(id: String): JsonObject = backend.store.find("users", id)

    @Test
    fun APP_2_loggedOutStartShowsLogin() {
        val splash = StartTestSupport.launch(PhysiciansSplashActivity::class.java)
        // No loginAs here, so the splash finds no stored token. next() fails if any screen other
        // than the login screen starts first.
        next(splash, PcLoginActivityImpl::class.java)
    }

    @Test
    fun HOME_1_loggedInAndSetUpStartShowsHomeWithTheUsersButtons() {
        // User 102 is set up, so the splash goes straight to the homescreen, unlike user 105 in
        // SET_2, who gets the setup form.
        loginAs("102")
        val splash = StartTestSupport.launch(PhysiciansSplashActivity::class.java)
        val home = next(splash, PhysiciansMainActivity::class.java)

        // the grid of the user's homescreen (GET settings)
        waitUntil("the homescreen buttons") {
            // containsAll ignores order and any extra buttons; it only requires these three
            // labels.
            buttonNames(home).containsAll(listOf("Messages", "Directory", "Notes"))
        }
    }

    @Test
    fun OUT_2_unauthorizedAnswerLogsOutAutomatically() {
        val token = loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        // The token is revoked after the homescreen is up, so the sync's next backend call gets an
        // unauthorized answer.
        backend.revokeToken(token)

        runSync("test")

        val logout = next(home, DhLogoutActivity::class.java)
        next(logout, PcLoginActivityImpl::class.java)
        assertNull(DhLoginPreferenceHandler.getAuthToken(context))
        // The automatic logout drops the token but keeps the user id, whereas the logout from
        // settings in OUT_1 clears the id as well.
        assertEquals("101", DhLoginPreferenceHandler.getUserId(context))
    }

    @Test
    fun APP_3_syncStoresTheUserUnderItsId() {
        loginAs("101")

        val dao = GlobalContext.get().koin.get<MegaUserDao>()
        // subscribeOn moves the query off the test's thread and blockingGet waits for it. Because
        // stored is nullable, a missing user fails the assertEquals instead of throwing.
        val stored = dao.getUserMaybe("101").subscribeOn(Schedulers.io()).blockingGet()
        assertEquals("Maren Okafor", stored?.fullName)
        // The first name in the preferences comes from the record that loginAs read from the
        // backend.
        assertEquals("Maren", DhLoginPreferenceHandler.getFirstName(context))
    }

    @Test
    fun HOME_3_buttonOfUnknownTypeShowsComingSoon() {
        // Adds a button of an unknown type to the default grid before login, so the homescreen
        // built from GET settings includes it.
        backend.store.doc("settings").getAsJsonObject("default").getAsJsonArray("grid_items")
                .add(JsonParser().parse("""{"name": "Grand Rounds", "type": "grand_rounds", "properties": {}}"""))
        loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)

        tapHomeButton(home, "Grand Rounds")

        val placeholder = next(home, HsPlaceholderActivity::class.java)
        waitUntil("the placeholder text") {
            shown(placeholder, "Coming soon") != null
        }
    }

    @Test
    fun OUT_1_logoutFromSettingsCallsServerWipesDataAndShowsLogin() {
        val token = loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        val settings = openSettings(home)

        // The logout row is matched by its class's simple name; tapping it shows a confirmation
        // dialog, whose positive button is pressed next.
        views(settings.window.decorView).first { it.javaClass.simpleName == "MaterialLogoutView" }.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val logout = next(settings, DhLogoutActivity::class.java)
        next(logout, PcLoginActivityImpl::class.java)
        // Server, preferences and local database must all be wiped: the backend forgets the token,
        // the user id is gone, and the DAO's first emission of all users is empty.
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

        // Fields are addressed by their top-to-bottom index: index 1 holds the last name and index
        // 3 the phone, as the later checks show. The pause lets debounced input be taken before
        // Save.
        fields(settings)[1].setText("Okafor-Reyes")
        fields(settings)[3].setText("555-0100")
        pause(1000)
        tap(settings, "Save")

        // Polls until the save request reaches the backend; the phone is stored under extra_data,
        // not at the top level of the user record.
        waitUntil("the profile to be saved") { user("101").get("last_name").asString == "Okafor-Reyes" }
        assertEquals("555-0100", user("101").getAsJsonObject("extra_data").get("phone").asString)
        // Opening settings again rebuilds the form, and its polling confirms that the saved value
        // is read back.
        val reopened = openSettings(home)
        waitUntil("the saved answers") { fields(reopened)[1].text.toString() == "Okafor-Reyes" }
    }

    @Test
    fun SET_2_firstRunSetupIsSavedThenHomeShows() {
        loginAs("105")
        val splash = StartTestSupport.launch(PhysiciansSplashActivity::class.java)
        val setup = next(splash, ProfileActivity::class.java)
        // Waits for at least three fields because index 2, which the backend check shows is the
        // specialty, is written next.
        waitUntil("the setup form") { fields(setup).size >= 3 }

        fields(setup)[2].setText("Orthopedics")
        pause(1000)
        tap(setup, "Save")

        // The homescreen starts only after the setup is saved, so reaching it shows the save went
        // through before the stored value is checked.
        next(setup, PhysiciansMainActivity::class.java)
        assertEquals("Orthopedics", user("105").getAsJsonObject("extra_data").get("specialty").asString)
    }

    @Test
    fun LOG_1_forcedUpdateBlocksTheLoginScreen() {
        // Raises the backend's android_version so that the login's version check demands an
        // update.
        backend.store.doc("client_version").addProperty("android_version", "99.0.0")
        val splash = StartTestSupport.launch(PhysiciansSplashActivity::class.java)
        val login = next(splash, PcLoginActivityImpl::class.java)

        login.findViewById<EditText>(R.id.dh_login_field_username).setText("maren.okafor@example.org")
        login.findViewById<EditText>(R.id.dh_login_field_password).setText("Heart2024!")
        login.findViewById<View>(R.id.dh_login_btn_login).performClick()

        waitUntil("the update dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The update dialog must not be cancelable, and no token may be stored, so the login never
        // completes.
        assertTrue(!shadowOf(ShadowDialog.getLatestDialog()).isCancelable)
        assertNull(DhLoginPreferenceHandler.getAuthToken(context))
    }

    @Test
    fun APP_4_linkOpensItsScreenWithHomeBelow() {
        loginAs("101")
        val link = StartTestSupport.launch(DhAppLinkerShadowActivity::class.java,
                Intent(Intent.ACTION_VIEW, Uri.parse("physicians://hypertension-calculator")))

        // Filled oldest first from the drained starts.
        val started = mutableListOf<String?>()
        waitUntil("the linked screen") {
            // Waits until the most recent start is the hypertension screen, which is started after
            // the homescreen.
            shadowOf(link).peekNextStartedActivity()?.component?.className == DhHypertensionActivity::class.java.name
        }
        // the most recent start comes first
        generateSequence { shadowOf(link).nextStartedActivity }.forEach { started.add(0, it.component?.className) }
        // Drained as hypertension then homescreen, each put at index 0, the list reads homescreen
        // then hypertension. So the homescreen lies below the linked screen, and nothing else was
        // started.
        assertEquals(listOf(PhysiciansMainActivity::class.java.name, DhHypertensionActivity::class.java.name), started)
    }

    @Test
    fun SET_3_messageSoundIsChosenAndSaved() {
        loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        val settings = openSettings(home)

        views(settings.window.decorView).first { it.javaClass.simpleName == "MaterialNotificationSoundView" }.performClick()
        val sounds = next(settings, ProfileSoundsActivity::class.java)
        // Assigned inside the polling lambda so the found view is available after it; the radio
        // button is then looked up in the same row.
        var chime: View? = null
        waitUntil("the sounds") {
            chime = views(sounds.window.decorView).firstOrNull { it is TextView && it.text.toString() == "Chime" }
            chime != null
        }
        ((chime!!.parent as ViewGroup).let { row -> views(row).first { it is RadioButton } }).performClick()
        // The save action is a menu item, so it is clicked through the shadow rather than found as
        // a view.
        shadowOf(sounds).clickMenuItem(R.id.pc_profile_menu_save)

        // isFinishing means the screen has set its result and is closing; both the backend record
        // and the result intent are checked afterwards.
        waitUntil("the sound to be saved") { sounds.isFinishing }
        assertEquals("chime", user("101").getAsJsonObject("message_sound").get("id").asString)
        val chosen = shadowOf(sounds).resultIntent.getParcelableExtra<ProfileSound>(ProfileSoundsActivity.ON_RESULT_EXTRA_SOUND)
        assertEquals(ProfileSound("chime", "Chime"), chosen)
    }

    @Test
    fun APP_1_appStartsOnTheChosenEnvironmentWithOneConfig() {
        // The API client's base URL must be the replacement backend's, which StartTestApplication
        // sets before the app's onCreate runs.
        assertEquals(backend.url(), DhApi2Singleton.getInstance().baseUrl)
        // what reads the config from Koin reads the one the app runs on
        assertSame(PcCoreSingleton.getInstance().config, GlobalContext.get().koin.get<ProfessionalConfig>())
        assertEquals("npi_2", PcCoreSingleton.getInstance().config.loginType)
        assertTrue(DhLoginInstance.getInstance().isType("npi_2"))
    }

    @Test
    fun APP_5_calendarLinkOpensTheCalendarFilledIn() {
        // the device's calendar app
        val calendar = ComponentName("calendar.app", "calendar.app.Edit")
        shadowOf(context.packageManager).addActivityIfNotPresent(calendar)
        shadowOf(context.packageManager).addIntentFilterForActivity(calendar, IntentFilter(Intent.ACTION_INSERT)
                .apply { addDataType("vnd.android.cursor.item/event"); addCategory(Intent.CATEGORY_DEFAULT) })
        loginAs("101")
        val link = StartTestSupport.launch(DhAppLinkerShadowActivity::class.java, Intent(Intent.ACTION_VIEW,
                Uri.parse("physicians://addEvent?start_time=1767261600&end_time=1767265200&title=Tumor%20board" +
                        "&event_location=Room%204&description=Bring%20cases")))

        waitUntil("the calendar") { shadowOf(link).peekNextStartedActivity()?.action == Intent.ACTION_INSERT }
        val insert = shadowOf(link).nextStartedActivity
        // The link gives its times in seconds and the extras carry milliseconds: 1767261600 × 1000
        // = 1767261600000, and likewise for the end time.
        assertEquals(1767261600000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
        assertEquals(1767265200000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0))
        // The %20 sequences in the link come through as spaces in the extras.
        assertEquals("Tumor board", insert.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals("Room 4", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION))
    }

    @Test
    @Config(application = DebugStartTestApplication::class)
    fun APP_6_debugTesterLogsOutAutomatically() {
        loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        // The drawer is built after launch, so its version label is polled for; in the debuggable
        // application a tap on it opens the tester.
        waitUntil("the drawer's version") { home.findViewById<View>(R.id.dhDrawersVersionTv) != null }
        home.findViewById<View>(R.id.dhDrawersVersionTv).performClick()
        val tester = next(home, PcTesterActivity::class.java)

        tester.findViewById<View>(R.id.pc_core_tester_btn_auto_logout).performClick()
        val logout = next(tester, DhLogoutActivity::class.java)
        next(logout, PcLoginActivityImpl::class.java)
        // Same outcome as the automatic logout in OUT_2: the token is gone and the user id is
        // kept.
        assertNull(DhLoginPreferenceHandler.getAuthToken(context))
        assertEquals("101", DhLoginPreferenceHandler.getUserId(context))
    }

    @Test
    fun HOME_5_toolbarLogoLeadsHome() {
        loginAs("101")
        val home = StartTestSupport.launch(PhysiciansMainActivity::class.java)
        tapHomeButton(home, "Calculators")
        val calculators = next(home, DhCalculatorActivity::class.java)

        val logo = calculators.findViewById<View>(R.id.dh_toolbar_iv_logo)
        // The logo must be shown and laid out with a nonzero size, not only present, before it is
        // clicked.
        waitUntil("the toolbar's logo") { logo.isShown && logo.width > 0 && logo.height > 0 }
        logo.performClick()
        // The start is read from the application's recorded starts, not from the calculator
        // screen's.
        val started = shadowOf(context as Application).nextStartedActivity
        assertEquals(PhysiciansMainActivity::class.java.name, started.component?.className)
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the homescreen replaces the whole task instead
        // of being pushed on top of the calculator.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun APP_7_linkSampleScreensOpenWithTheirTitles() {
        // Runs with no login; the sample screen and the linked test screen open by themselves.
        val sample = StartTestSupport.launch(MainActivity::class.java)
        waitUntil("the sample's title") { shown(sample, "Example in-app linker") != null }
        tap(sample, "Open test link")
        // The sample's button must start an intent whose data is exactly this link.
        assertEquals(Uri.parse("physicians://test"), shadowOf(sample).nextStartedActivity.data)

        // Launched with the intent its own getLaunchIntent builds, as another screen would open
        // it.
        val linked = StartTestSupport.launch(TestLinkActivity::class.java, TestLinkActivity.getLaunchIntent(context))
        waitUntil("the linked screen's title") { shown(linked, "Test Linked Activity") != null }
    }
}
