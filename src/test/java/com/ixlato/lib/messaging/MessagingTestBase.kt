package com.ixlato.lib.messaging

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ixlato.lib.api2.DhApi2DefaultInterceptor
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.messaging.model.DhSender
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.Backend
import java.time.Duration

/**
 * Messaging as PhysiciansApplication sets it up (professional mail, the logged-in user as sender),
 * signed in as user 101 on the backend stand-in.
 */
abstract class MessagingTestBase {

    protected lateinit var backend: Backend
    protected val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startMessaging() {
        backend = Backend.start(0)
        val token = backend.issueToken("101")
        DhApi2Singleton.init(DhApi2Singleton.Builder()
            .baseUrl(backend.url())
            .defaultErrorMessage("Something went wrong")
            .headerInterceptor(object : DhApi2DefaultInterceptor(app) {
                override fun getAuthToken() = token
                override fun getProfileId(): String? = null
            }))
        initMessaging(MessagingType.PROFESSIONAL_MAIL)
    }

    protected fun initMessaging(type: MessagingType) {
        DhMessageSingleton.init(DhMessageSingleton.Builder(type)
            .senderProvider { DhSender.Builder().id("101").firstName("Maren").lastName("Okafor").build() }
            .dismissNotificationListener { })
    }

    @After
    fun stopMessaging() {
        backend.stop()
        stopKoin()
    }

    /** Runs the main looper (and its clock) until the condition holds, while the network answers. */
    protected fun waitUntil(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    protected fun <A : Activity> launch(type: Class<A>, intent: Intent): ActivityController<A> =
        Robolectric.buildActivity(type, intent).setup()

    protected fun recycler(root: View, id: Int): RecyclerView = root.findViewById(id)

    /** The stored records of a backend collection whose field equals value. */
    protected fun stored(set: String, field: String, value: String): List<JsonObject> =
        backend.store.all(set).map { it.asJsonObject }.filter { it.get(field)?.asString == value }
}
