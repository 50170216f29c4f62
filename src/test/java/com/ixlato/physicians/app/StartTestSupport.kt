package com.ixlato.physicians.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.google.gson.JsonObject
import com.ixlato.lib.login.DhLoginPreferenceHandler
import com.ixlato.lib.login.model.DhLoginUser
import com.ixlato.physicians.core.api.rest.services.PcSyncUserIntentService
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Backend

/**
 * What the tests of the start share: the backend, a logged-in user, and the parts of the host the
 * tests play (running queued background work, waiting for the main thread).
 */
object StartTestSupport {

    val backend: Backend get() = Backend.shared()

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Runs the main looper until [condition] holds; background threads (network, database) keep going. */
    fun waitUntil(what: String, timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Lets the app run for a while as a user would before the next step (debounced text input). */
    fun pause(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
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
     * itself under Robolectric): runs its work off the main thread, as the system would.
     */
    fun runSync(tag: String) {
        val service = Robolectric.buildService(PcSyncUserIntentService::class.java).create().get()
        val work = PcSyncUserIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
        work.isAccessible = true
        val thread = Thread { work.invoke(service, Intent().putExtra("extra_tag", tag)) }
        thread.start()
        while (thread.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            thread.join(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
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
        shadowOf(Looper.getMainLooper()).idle()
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
}
