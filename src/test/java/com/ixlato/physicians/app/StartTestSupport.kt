package com.ixlato.physicians.app

import android.app.Activity
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.ixlato.homescreen.models.HsButtonAction
import com.ixlato.lib.drawers.models.DrawersItemProfileProf
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.login.model.DhLoginUser
import com.ixlato.lib.profile.ui.ProfileActivity
import com.ixlato.physicians.R
import com.ixlato.physicians.core.api.rest.services.PcSyncUserIntentService
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.Backend
import java.time.Duration

/**
 * What the tests of the start share: the backend, a logged-in user, and the parts of the host the
 * tests play (running queued background work, waiting for the main thread).
 */
object StartTestSupport {

    val backend: Backend get() = Backend.shared()

    val context: Context get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the main looper until [condition] holds, its clock going on with the real one (posted delays
     * pass); background threads (network, database) keep going. The default leaves room for a busy machine
     * (the first test of a JVM loads most classes).
     */
    fun waitUntil(what: String, timeoutMs: Long = 30000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            idleFor(20)
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /**
     * Runs the main looper for [ms] of its clock with frames drawn at the display's rate as the clock
     * goes on. Robolectric otherwise draws the next frame at once and moves the clock on for it, so a
     * view that animates for as long as it shows (a progress bar while a download runs) keeps one idle
     * going for ever, and the clock runs on meanwhile (a snackbar shows and times out unseen). A frame
     * still asked for is drawn before the next step (a screen's menu comes in one), for at most a second
     * of the clock. The tests of whole screens idle through this.
     */
    fun idleFor(ms: Long) {
        val looper = shadowOf(Looper.getMainLooper())
        ShadowChoreographer.setPaused(true)
        try {
            looper.idleFor(Duration.ofMillis(ms))
            val end = SystemClock.uptimeMillis() + 1000
            while (ShadowChoreographer.getNextVsyncTimeNanos() != 0L && SystemClock.uptimeMillis() < end) {
                looper.idleFor(ShadowChoreographer.getFrameDelay())
            }
        } finally {
            ShadowChoreographer.setPaused(false)
        }
    }

    /** Runs what the main looper holds now and the frames it asks for, as idleFor. */
    fun idle() = idleFor(0)

    /** Lets the app run for a while as a user would before the next step (debounced text input). */
    fun pause(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            idleFor(20)
            Thread.sleep(20)
        }
    }

    /** The state a finished login leaves (DhLoginActivity stores the user, then the app syncs it). */
    fun loginAs(userId: String): String {
        val token = backend.issueToken(userId)
        val record: JsonObject = backend.store.find("users", userId)
        DhLoginPreferenceHandler.login(context, DhLoginUser.Builder()
                .remoteId(userId)
                .authToken(token)
                .email(record.get("email").asString)
                .firstName(record.get("first_name").asString)
                .lastName(record.get("last_name").asString)
                .acceptedTerms(record.get("accepted_terms").asInt == 1)
                .mustChangePassword(record.get("must_change_password").asInt == 1)
                .build())
        runSync("test")
        return token
    }

    /**
     * Plays the job scheduler for the user sync the app queued (JobIntentService work does not run by
     * itself under Robolectric).
     */
    fun runSync(tag: String) = runService(PcSyncUserIntentService::class.java, Intent().putExtra("extra_tag", tag))

    /**
     * Plays the system for a queued job or a started IntentService: runs its [method] (onHandleWork,
     * onHandleIntent) with [intent] off the main thread, as the system would.
     */
    fun runService(clazz: Class<out Service>, intent: Intent, method: String = "onHandleWork") {
        val service = Robolectric.buildService(clazz).create().get()
        val work = generateSequence<Class<*>>(clazz) { it.superclass }
                .first { c -> c.declaredMethods.any { it.name == method } }.getDeclaredMethod(method, Intent::class.java)
        work.isAccessible = true
        var failure: Throwable? = null
        val thread = Thread { runCatching { work.invoke(service, intent) }.onFailure { failure = it.cause ?: it } }
        thread.start()
        while (thread.isAlive) {
            idle()
            thread.join(20)
        }
        idle()
        failure?.let { throw it }
    }

    private val launched = mutableListOf<ActivityController<*>>()

    /** Starts a screen as the system would; [closeAll] ends it after the test. */
    fun <T : Activity> launch(clazz: Class<T>, intent: Intent? = null): T {
        val controller = if (intent == null) Robolectric.buildActivity(clazz) else Robolectric.buildActivity(clazz, intent)
        launched.add(controller)
        return controller.setup().get()
    }

    /**
     * Ends the screens a test started, as leaving the app would: a new test starts a new app, but a
     * screen left open keeps its listeners on the process-wide event bus and would act on the next test.
     */
    fun closeAll() {
        launched.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        launched.clear()
        idle()
    }

    /** The next screen the given one started, built and shown as the system would. */
    fun <T : Activity> next(from: Activity, clazz: Class<T>): T {
        var intent: Intent? = null
        waitUntil("${clazz.simpleName} to start") {
            intent = shadowOf(from).peekNextStartedActivity()
            intent != null
        }
        val started = shadowOf(from).nextStartedActivity
        if (started.component?.className != clazz.name) {
            fail("expected ${clazz.name} but ${started.component?.className} started")
        }
        return launch(clazz, started)
    }

    /** The controller that drives [activity]'s lifecycle, to play the system covering it and bringing it back. */
    fun controllerOf(activity: Activity): ActivityController<*> = launched.first { it.get() === activity }

    /** Delivers [intent] to the running [activity] (a singleTask screen brought to the front). */
    fun newIntent(activity: Activity, intent: Intent) {
        controllerOf(activity).newIntent(intent)
        idle()
    }

    /** Every view under [root], itself included. */
    fun views(root: View): List<View> =
            listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The shown text of [activity] that reads [text] (case aside), or null. */
    fun shown(activity: Activity, text: String): TextView? = views(activity.window.decorView).filterIsInstance<TextView>()
            .firstOrNull { it.isShown && it.text.toString().equals(text, true) }

    /** Taps the shown text [text] (a button's label, a row's title) once it shows: the view that takes the tap. */
    fun tap(activity: Activity, text: String) {
        waitUntil("\"$text\"") { shown(activity, text) != null }
        var view: View = shown(activity, text)!!
        while (!view.hasOnClickListeners() && !view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    /** The text fields of [activity], top to bottom. */
    fun fields(activity: Activity): List<EditText> = views(activity.window.decorView).filterIsInstance<EditText>()

    /** Taps the homescreen button named [name] (the HsButtonAction its view is tagged with). */
    fun tapHomeButton(home: Activity, name: String) {
        var button: View? = null
        waitUntil("the home button $name") {
            button = views(home.window.decorView).firstOrNull { (it.tag as? HsButtonAction)?.name == name }
            button != null
        }
        button!!.performClick()
    }

    /** The settings screen as the drawer's profile row opens it. */
    fun openSettings(home: PhysiciansMainActivity): ProfileActivity {
        home.onDrawerPrimaryClick(home.window.decorView, DrawersItemProfileProf("", null, Bundle()))
        val settings = next(home, ProfileActivity::class.java)
        waitUntil("the settings form") { settings.findViewById<View>(R.id.dh_form_controller_btn_positive_single)?.isShown == true }
        pause(200)
        return settings
    }
}
