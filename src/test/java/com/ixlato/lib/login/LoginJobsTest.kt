/*
 * Runs the login flows under Robolectric from the splash screen, typing into fields by view id.
 * Each test asserts on what the screens show and on what the backend store holds afterwards. Every
 * test resets the backend first and ends by closing open screens and stopping Koin. openLogin
 * reaches the login activity and signIn fills and submits the form. finishLogin waits for the
 * stored token, plays the user sync under the login activity's tag and only then expects the main
 * activity, which LOG_11 shows is not started while the sync is pending. offerLoginType
 * reinitialises the login instance so one build can exercise the NPI, self registration and OAuth
 * flows. The fingerprint tests set up the shadowed keyguard and fingerprint managers before the
 * login opens.
 */
package com.ixlato.lib.login

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.button.MaterialButtonToggleGroup
import com.ixlato.lib.biometrics.fingerprint.DhLoginFingerprintUtils
import com.ixlato.lib.biometrics.fingerprint.DhLoginPreferenceHandlerFingerprint
import com.ixlato.lib.biometrics.fingerprint.DhLoginPreferenceHandlerLastEmail
import com.ixlato.lib.login.environment.DhLoginEnvironment
import com.ixlato.lib.login.environment.DhLoginEnvironmentActivity
import com.ixlato.lib.login.environment.DhLoginEnvironmentPreferences
import com.ixlato.lib.login.ui.npi2.DhLoginNpi2Activity
import com.ixlato.lib.login.ui.password.DhLoginChangePasswordActivity
import com.ixlato.lib.logout.DhLogoutActivity
import com.ixlato.lib.webview.DhWebViewActivity
import com.ixlato.lib.webview.DhWebViewParams
import com.ixlato.physicians.app.DebugStartTestApplication
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.PhysiciansSplashActivity
import com.ixlato.physicians.app.StartTestApplication
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.backend
import com.ixlato.physicians.app.StartTestSupport.context
import com.ixlato.physicians.app.StartTestSupport.idle
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.openSettings
import com.ixlato.physicians.app.StartTestSupport.runSync
import com.ixlato.physicians.app.StartTestSupport.views
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import com.ixlato.physicians.core.providers.PcLoginProvider
import com.ixlato.physicians.core.ui.login.PcLoginActivityImpl
import java.security.Permission
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import stubs.backend.AppEnvironment
import stubs.backend.StartRoutes

/** LOG-*: the login screens of the app, from the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartTestApplication::class)
class LoginJobsTest {

    @Before
    fun setUp() = backend.reset()

    @After
    fun tearDown() {
        StartTestSupport.closeAll()
        // Clears the global Koin context, which would otherwise outlive this test in the same JVM.
        stopKoin()
    }

    /**
     * Walks the view tree depth first and collects each TextView's text. EditText and Button are
     * TextViews too, so field contents and button labels count. Other leaves add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Substring match over all window text, so a message counts as shown even when it sits inside
     * a longer sentence, as the password reset confirmation does.
     */
    private fun Activity.shows(text: String) = texts(window.decorView).any { it.contains(text) }

    /**
     * The non-null assertion makes a missing id fail the test at once instead of typing into
     * nothing.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    private fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick()

    /**
     * Acts on the most recently shown dialog only, so it must be called right after the dialog of
     * interest opens.
     */
    private fun clickDialogButton(which: Int) =
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()

    /**
     * next takes the splash activity and yields the login activity it started.
     */
    private fun openLogin(): PcLoginActivityImpl =
            next(StartTestSupport.launch(PhysiciansSplashActivity::class.java), PcLoginActivityImpl::class.java)

    private fun signIn(login: Activity, email: String, password: String) {
        login.type(R.id.dh_login_field_username, email)
        login.type(R.id.dh_login_field_password, password)
        login.click(R.id.dh_login_btn_login)
    }

    /** After the flow ends, the app syncs the user (the job the test plays) and goes home. */
    private fun finishLogin(login: Activity): PhysiciansMainActivity {
        // The token is stored once the credentials are accepted. Only after that is the user sync
        // played, and then the main activity is expected.
        waitUntil("the login to be stored") { DhLoginPreferenceHandler.getAuthToken(context) != null }
        runSync(PcLoginActivityImpl.TAG)
        return next(login, PhysiciansMainActivity::class.java)
    }

    @Test
    fun LOG_2_signInWithEmailAndPassword() {
        val login = openLogin()
        signIn(login, "maren.okafor@example.org", "Heart2024!")

        waitUntil("the login to be stored") { DhLoginPreferenceHandler.getAuthToken(context) != null }
        // The signed-in user's id and the email just typed are both kept in preferences.
        assertEquals("101", DhLoginPreferenceHandler.getUserId(context))
        assertEquals("maren.okafor@example.org", DhLoginPreferenceHandlerLastEmail.getLastUsernameEntered(context))
    }

    @Test
    fun LOG_11_loginWaitsForTheUserSyncThenGoesHome() {
        val login = openLogin()
        signIn(login, "tobias.lindqvist@example.org", "Neuro2024!")

        // Looks for the first DialogFragment on every call, because the loading dialog is added
        // asynchronously. Null means it is not up yet.
        val signingIn = { (login.supportFragmentManager.fragments.firstOrNull { it is DialogFragment } as DialogFragment?)?.dialog }
        waitUntil("the loading dialog") { signingIn()?.isShowing == true }
        // LOAD-3: Back leaves it up while the sync runs
        signingIn()!!.onBackPressed()
        // Lets the Back press be processed before checking that the dialog is still showing.
        idle()
        assertEquals(true, signingIn()?.isShowing)
        // The main activity must not start while the sync is still pending.
        assertNull(shadowOf(login).peekNextStartedActivity())
        runSync(PcLoginActivityImpl.TAG)
        next(login, PhysiciansMainActivity::class.java)
        // The played sync writes the user's specialty into extra_data.
        assertEquals("Neurology", backend.store.find("users", "102").getAsJsonObject("extra_data").get("specialty").asString)
    }

    @Test
    fun LOG_2_wrongPasswordIsShownAsError() {
        val login = openLogin()
        signIn(login, "maren.okafor@example.org", "wrong-password")

        waitUntil("the error") { login.shows("These credentials do not match our records.") }
        // A refused password leaves no token behind.
        assertNull(DhLoginPreferenceHandler.getAuthToken(context))
    }

    @Test
    fun LOG_2_invalidEmailIsRejectedBeforeAnyRequest() {
        val login = openLogin()
        signIn(login, "not-an-email", "Heart2024!")

        // Checked without waiting, because the email format error appears on the click itself and
        // no request is made.
        assertTrue(login.shows(login.getString(R.string.dh_login_error_username_invalid_email)))
        assertNull(DhLoginPreferenceHandler.getAuthToken(context))
    }

    @Test
    fun LOG_3_forgotPassword() {
        val login = openLogin()
        login.type(R.id.dh_login_field_username, "tobias.lindqvist@example.org")
        login.click(R.id.dh_login_btn_forgot_password)
        // The positive button confirms sending the reset for the typed email.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE)

        waitUntil("the confirmation") { login.shows("sent to tobias.lindqvist@example.org") }
        // The newest password reset in the store belongs to the account of the typed email, user
        // 102.
        assertEquals("102", backend.store.list("password_resets").last().asJsonObject.get("user_id").asString)
    }

    @Test
    fun LOG_4_newUserCreatesAccountAddsNpiAndAcceptsTerms() {
        val login = openLogin()
        login.click(R.id.npiLoginNewUserButton)
        waitUntil("the account form") { login.findViewById<View>(R.id.dh_login_create_account_field_email) != null }
        login.type(R.id.dh_login_create_account_field_email, "new.doctor@example.org")
        login.type(R.id.dh_login_create_account_field_password, "Secret123")
        login.type(R.id.dh_login_create_account_field_verify, "Secret123")
        login.click(R.id.dh_login_create_account_btn_continue)

        // "Do you have an NPI?" yes, then the number
        waitUntil("the NPI question") { login.findViewById<View>(R.id.dhLoginNpiNewUserToggle) != null }
        val toggle = login.findViewById<MaterialButtonToggleGroup>(R.id.dhLoginNpiNewUserToggle)!!
        // Child 0 of the toggle group is the first button.
        toggle.getChildAt(0).performClick()
        login.type(R.id.dhLoginNpiNewUserNpiEntry, "1829347560")
        // The continue button becomes visible only after the number is entered, so the test waits
        // before clicking it.
        waitUntil("the continue button") { login.findViewById<View>(R.id.dhNewNpiUserContinueButton)!!.visibility == View.VISIBLE }
        login.click(R.id.dhNewNpiUserContinueButton)

        // The agree button is enabled only once the terms are ready, so clicking earlier would do
        // nothing.
        waitUntil("the terms") { login.findViewById<View>(R.id.dh_login_terms_btn_agree)?.isEnabled == true }
        login.click(R.id.dh_login_terms_btn_agree)

        // signed in; a new account goes on to the profile setup (SET-2) before home
        waitUntil("the login to be stored") { DhLoginPreferenceHandler.getAuthToken(context) != null }
        val created = backend.store.findBy("users", "email", "new.doctor@example.org")
        assertEquals("1829347560", created.get("npi").asString)
        // Accepting the terms is stored as 1 on the new account.
        assertEquals(1, created.get("accepted_terms").asInt)
    }

    /** The app as a build whose config offers the login [type] (PhysiciansApplication hands config.loginType on). */
    private fun offerLoginType(type: String) = DhLoginInstance.init(DhLoginInstance.Builder().type(type)
            .isUsingFingerprintLogin(true).requestTermsAndConditionsText(true).provider(PcLoginProvider(context))
            .oAuthConfig(DhLoginEnvironmentPreferences(context).loginEnvironment?.oAuthConfig))

    private fun agreeToTerms(login: Activity) {
        // Shared tail of the registration flows: wait for enabled terms, agree, then wait for the
        // stored token.
        waitUntil("the terms") { login.findViewById<View>(R.id.dh_login_terms_btn_agree)?.isEnabled == true }
        login.click(R.id.dh_login_terms_btn_agree)
        waitUntil("the login to be stored") { DhLoginPreferenceHandler.getAuthToken(context) != null }
    }

    @Test
    fun LOG_5_npiLookupThenNewAccount() {
        // Called before openLogin so the login screen opens with this login type.
        offerLoginType("npi_number")
        val login = openLogin()
        // The NPI field is reached by expanding its section first.
        login.click(R.id.dh_login_npi_btn_expand)
        login.type(R.id.dh_login_field_npi, "1543123453")
        login.click(R.id.dh_login_btn_npi_submit)

        waitUntil("the account form") { login.findViewById<View>(R.id.dh_login_create_account_field_email) != null }
        login.type(R.id.dh_login_create_account_field_email, "lena.hart@example.org")
        login.type(R.id.dh_login_create_account_field_password, "Secret123")
        login.type(R.id.dh_login_create_account_field_verify, "Secret123")
        login.click(R.id.dh_login_create_account_btn_continue)
        agreeToTerms(login)
        // The NPI given at lookup is carried over to the account created afterwards.
        assertEquals("1543123453", backend.store.findBy("users", "email", "lena.hart@example.org").get("npi").asString)
    }

    @Test
    fun npiOfAnExistingAccountIsRefusedAtLookup() {
        offerLoginType("npi_number")
        val login = openLogin()
        login.click(R.id.dh_login_npi_btn_expand)
        login.type(R.id.dh_login_field_npi, "1234567893")
        login.click(R.id.dh_login_btn_npi_submit)

        waitUntil("the error") { login.shows("An account already exists for this NPI number. Please sign in.") }
        // A refused lookup never reaches the account form.
        assertNull(login.findViewById<View>(R.id.dh_login_create_account_field_email))
    }

    @Test
    fun LOG_6_patientRegistersThemself() {
        // This type shows an intermediate screen with a button for new users.
        offerLoginType("username_password_create")
        val login = openLogin()
        login.click(R.id.dh_login_intermediate_btn_new)
        waitUntil("the account form") { login.findViewById<View>(R.id.dh_login_create_account_field_first_name) != null }
        login.type(R.id.dh_login_create_account_field_first_name, "Noor")
        login.type(R.id.dh_login_create_account_field_last_name, "Haddad")
        login.type(R.id.dh_login_create_account_field_email, "noor.haddad@example.org")
        login.type(R.id.dh_login_create_account_field_password, "Secret123")
        login.click(R.id.dh_login_create_account_btn_continue)
        agreeToTerms(login)
        val created = backend.store.findBy("users", "email", "noor.haddad@example.org")
        assertEquals("Haddad", created.get("last_name").asString)
        // The new record's id becomes the signed-in user id, so registration also signs in.
        assertEquals(created.get("id").asString, DhLoginPreferenceHandler.getUserId(context))
    }

    @Test
    fun LOG_7_oauthSignInThroughTheWebView() {
        // Points the app's environment at the backend with the authorization code grant before the
        // OAuth login type is configured.
        AppEnvironment.point(context, backend, "authorization_code_grant_type")
        offerLoginType("oauth")
        val login = openLogin()
        login.click(R.id.oauthLoginBtnLogin)

        // The OAuth button opens the web view activity on the backend's authorize URL.
        val page = shadowOf(login).nextStartedActivity
        assertEquals(DhWebViewActivity::class.java.name, page.component?.className)
        assertEquals(backend.url() + "oauth/authorize", page.getParcelableExtra<DhWebViewParams>("extra_params")!!.url)
        // the provider's page signs the user in and redirects with a code; the system hands the redirect to the login
        val redirect = Intent(Intent.ACTION_VIEW, Uri.parse("physicians-oauth://callback?code=" + StartRoutes.oauthCode(backend, "101")))
        // Checks that the manifest routes the callback scheme to the login activity, so delivering
        // the redirect as a new intent matches what the system would do.
        assertEquals(PcLoginActivityImpl::class.java.name, context.packageManager.resolveActivity(redirect, 0)?.activityInfo?.name)
        StartTestSupport.newIntent(login, redirect)

        waitUntil("the login to be stored") { DhLoginPreferenceHandler.getAuthToken(context) != null }
        assertEquals("101", DhLoginPreferenceHandler.getUserId(context))
    }

    @Test
    fun LOG_9_mustChangePasswordFirst() {
        val login = openLogin()
        signIn(login, "samuel.achterberg@example.org", "Temp2024!")

        // An account marked to change its password is sent to the new password form instead of
        // home.
        waitUntil("the new password form") { login.findViewById<View>(R.id.dh_login_cp_field_create) != null }
        login.type(R.id.dh_login_cp_field_create, "Fresh2025!")
        login.type(R.id.dh_login_cp_field_verify, "Other2025!")
        login.click(R.id.dh_login_cp_btn_continue)
        // A mismatching verification is rejected on the click, before any request.
        assertTrue(login.shows(login.getString(R.string.dh_login_error_password_verify_not_match)))

        login.type(R.id.dh_login_cp_field_verify, "Fresh2025!")
        login.click(R.id.dh_login_cp_btn_continue)

        finishLogin(login)
        // The new password is stored and must_change_password is cleared to 0.
        assertEquals("Fresh2025!", backend.store.find("users", "104").get("password").asString)
        assertEquals(0, backend.store.find("users", "104").get("must_change_password").asInt)
    }

    @Test
    fun LOG_10_declinedTermsCancelTheLogin() {
        val login = openLogin()
        signIn(login, "priya.ramanathan@example.org", "Peds2024!")

        waitUntil("the terms") { login.findViewById<View>(R.id.dh_login_terms_btn_do_not_agree)?.isEnabled == true }
        // Not agreeing to the terms cancels the login and leads to the logout activity.
        login.click(R.id.dh_login_terms_btn_do_not_agree)

        next(login, DhLogoutActivity::class.java)
        // The refusal leaves accepted_terms at 0 for user 103.
        assertEquals(0, backend.store.find("users", "103").get("accepted_terms").asInt)
    }

    private fun fingerprints(): ShadowFingerprintManager =
            Shadow.extract(context.getSystemService(FingerprintManager::class.java))

    private fun enrollFingerprint() {
        // Makes the device report a secure lock screen, detected fingerprint hardware and one
        // enrolled fingerprint.
        shadowOf(context.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        fingerprints().apply {
            setIsHardwareDetected(true)
            setDefaultFingerprints(1)
        }
    }

    @Test
    fun LOG_13_offerFingerprintLoginAfterPasswordSignIn() {
        enrollFingerprint()
        val login = openLogin()
        signIn(login, "maren.okafor@example.org", "Heart2024!")

        waitUntil("the fingerprint offer") {
            (login as FragmentActivity).supportFragmentManager.findFragmentByTag("DhLoginDialogFingerprintAsk") != null
        }
        // The offer dialog is found by the tag it was added under, and its positive button accepts
        // the offer.
        val ask = login.supportFragmentManager.findFragmentByTag("DhLoginDialogFingerprintAsk") as DialogFragment
        (ask.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        finishLogin(login)
        // Accepting the offer saves the credentials for the email just used.
        assertTrue(DhLoginPreferenceHandlerFingerprint.hasUsernamePasswordSaved(context, "maren.okafor@example.org"))
    }

    @Test
    fun LOG_8_fingerprintSignIn() {
        enrollFingerprint()
        // A remembered last email plus credentials saved for it is what makes the fingerprint
        // dialog open without a tap. saveValue must report success for the setup to count.
        DhLoginPreferenceHandlerLastEmail.setLastUsernameEntered(context, "tobias.lindqvist@example.org")
        assertTrue(DhLoginFingerprintUtils.saveValue(context, "tobias.lindqvist@example.org", "Neuro2024!"))

        // the stored username opens the fingerprint dialog by itself; the sensor accepts the finger
        val login = openLogin()
        waitUntil("the fingerprint prompt") {
            login.supportFragmentManager.findFragmentByTag("DhLoginDialogFingerprintRegister") != null
        }
        // Reports a successful match to the pending authentication callback, which signs in with
        // the saved credentials.
        fingerprints().authenticationSucceeds()

        finishLogin(login)
        // The saved credentials signed in user 102.
        assertEquals("102", DhLoginPreferenceHandler.getUserId(context))
    }

    @Test
    fun LOG_14_changePasswordFromSettings() {
        // Signs user 102 in directly, without going through the login screens.
        loginAs("102")
        val settings = openSettings(StartTestSupport.launch(PhysiciansMainActivity::class.java))
        // The setting is found by the simple class name of its view, as no id is used for it.
        views(settings.window.decorView).first { it.javaClass.simpleName == "MaterialChangePasswordView" }.performClick()
        val screen = next(settings, DhLoginChangePasswordActivity::class.java)
        waitUntil("the password form") { screen.findViewById<View>(R.id.dh_login_cp_field_create) != null }
        screen.type(R.id.dh_login_cp_field_create, "Brain2025!")
        screen.type(R.id.dh_login_cp_field_verify, "Brain2025!")
        screen.click(R.id.dh_login_cp_btn_continue)

        // The change password screen finishes with RESULT_OK once the server accepts the new
        // password.
        waitUntil("the screen to close") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("Brain2025!", backend.store.find("users", "102").get("password").asString)
    }

    @Test
    fun LOG_15_changeNpiFromSettings() {
        loginAs("102")
        val settings = openSettings(StartTestSupport.launch(PhysiciansMainActivity::class.java))
        views(settings.window.decorView).first { it.javaClass.simpleName == "MaterialChangeNpiView" }.performClick()
        val screen = next(settings, DhLoginNpi2Activity::class.java)
        waitUntil("the NPI form") { screen.findViewById<View>(R.id.dhLoginNpiNewUserNpiEntry) != null }
        screen.type(R.id.dhLoginNpiNewUserNpiEntry, "1302456789")
        waitUntil("the save button") { screen.findViewById<View>(R.id.dhNewNpiUserContinueButton)!!.visibility == View.VISIBLE }
        screen.click(R.id.dhNewNpiUserContinueButton)

        waitUntil("the screen to close") { screen.isFinishing }
        // The new NPI is returned to the caller in the result intent and is also stored on the
        // user.
        assertEquals("1302456789", shadowOf(screen).resultIntent.getStringExtra(DhLoginNpi2Activity.ON_RESULT_NPI_NUMBER))
        assertEquals("1302456789", backend.store.find("users", "102").get("npi").asString)
    }

    @Test
    fun invalidNpiIsRefusedWithADialog() {
        // The token returned by loginAs authorises the NPI screen launched directly here.
        val token = loginAs("105")
        val screen = Robolectric.buildActivity(DhLoginNpi2Activity::class.java,
                DhLoginNpi2Activity.getLaunchIntent(context, token, null)).setup().get()
        screen.findViewById<MaterialButtonToggleGroup>(R.id.dhLoginNpiNewUserToggle)!!.getChildAt(0).performClick()
        screen.type(R.id.dhLoginNpiNewUserNpiEntry, "1234567890")
        waitUntil("the save button") { screen.findViewById<View>(R.id.dhNewNpiUserContinueButton)!!.visibility == View.VISIBLE }
        screen.click(R.id.dhNewNpiUserContinueButton)

        waitUntil("the invalid NPI dialog") {
            ShadowDialog.getLatestDialog()?.isShowing == true &&
                    texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(screen.getString(R.string.dh_login_invalid_npi_dialog_title))
        }
        // A refused NPI keeps the screen open for another try.
        assertFalse(screen.isFinishing)
        // The ?. chain treats a user without any npi as unchanged.
        assertFalse(backend.store.find("users", "105").get("npi")?.toString()?.contains("1234567890") == true)
    }

    /** Stops the process exit the switcher ends with (the test runs in the same JVM). */
    private class NoExit : SecurityManager() {
        /**
         * Empty permission checks let every other operation through, so installing this manager
         * changes nothing but exit.
         */
        override fun checkPermission(perm: Permission?) {}
        override fun checkPermission(perm: Permission?, context: Any?) {}
        /**
         * An exit now surfaces as a SecurityException instead of stopping the JVM that runs the
         * tests.
         */
        override fun checkExit(status: Int) = throw SecurityException("exit($status)")
    }

    /**
     * Covers System.getSecurityManager and setSecurityManager, which newer JDKs mark deprecated.
     */
    @Suppress("DEPRECATION")
    @Test
    @Config(application = DebugStartTestApplication::class)
    fun LOG_16_switchEnvironmentFromTheLoginScreen() {
        val login = openLogin()
        val current = DhLoginEnvironmentPreferences(context).loginEnvironment!!
        // In the debug application, tapping the version text opens the environment screen.
        login.click(R.id.dh_login_tv_version)
        val screen = next(login, DhLoginEnvironmentActivity::class.java)
        val other = DhLoginEnvironment.environmentsFromJson(context.getString(R.string.dh_app_environments)).first()
        // Selects the spinner position whose pair holds the chosen environment. first throws if no
        // position matches, failing the test.
        screen.findViewById<Spinner>(R.id.environmentSpinner)!!.let { spinner ->
            spinner.setSelection((0 until spinner.adapter.count).first {
                (spinner.adapter.getItem(it) as Pair<*, *>).second == other
            })
        }
        // Lets the selection be processed before switching.
        StartTestSupport.idle()

        // The previous manager is restored in finally, so later tests get it back even when the
        // wait fails.
        val previous = System.getSecurityManager()
        System.setSecurityManager(NoExit())
        try {
            screen.click(R.id.environmentBtnSwitch)
            // The saved environment URL is the sign that the switch happened, checked while exit
            // is still blocked.
            waitUntil("the choice to be saved") {
                DhLoginEnvironmentPreferences(context).loginEnvironment?.url == other.url
            }
        } finally {
            System.setSecurityManager(previous)
        }
        // from the backend the test app pointed at back to the build's default
        assertTrue(current.url != other.url)
        // Switching to the build's first environment marks the stored choice as the default.
        assertTrue(DhLoginEnvironmentPreferences(context).isEnviormentDefault)
    }
}
