package com.ixlato.lib.messaging

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.ixlato.lib.messaging.ui.threads.DhMessageThreadsActivity
import com.ixlato.physicians.app.PhysiciansMainActivity
import com.ixlato.physicians.app.StartTestScreens
import com.ixlato.physicians.app.StartTestSupport
import com.ixlato.physicians.app.StartTestSupport.launch
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.tapHomeButton
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.After
import org.junit.Before
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf

/**
 * The messaging tests start as the user does: the app (StartTestApplication), user 101 (Maren Okafor)
 * logged in, the homescreen, then the screens the user passes, against the backend stand-in.
 */
abstract class MessagingTestBase {

    protected val backend get() = StartTestSupport.backend
    protected val app get() = StartTestSupport.context

    @Before
    fun logIn() {
        backend.reset()
        loginAs("101")
    }

    @After
    fun tearDown() {
        try {
            StartTestSupport.closeAll()
        } finally {
            stopKoin()
        }
    }

    protected fun home(): PhysiciansMainActivity = launch(PhysiciansMainActivity::class.java)

    /** The screen the homescreen's button with this label opens. */
    protected fun <T : Activity> fromHome(label: String, screen: Class<T>, home: PhysiciansMainActivity = home()): T {
        tapHomeButton(home, label)
        return next(home, screen)
    }

    protected fun inbox() = fromHome("Messages", DhMessageThreadsActivity::class.java)

    /** The texts of each row of a list, laid out as the user sees it. */
    protected fun rows(screen: Activity, listId: Int): List<String> = StartTestScreens.rows(screen.findViewById(listId))

    /** Waits for a row holding the text and taps the view of that row with the given id (the row itself by default). */
    protected fun tapRow(screen: Activity, listId: Int, text: String, viewId: Int = View.NO_ID) {
        waitUntil("a row with $text") { rows(screen, listId).any { it.contains(text) } }
        val row = screen.findViewById<RecyclerView>(listId).getChildAt(rows(screen, listId).indexOfFirst { it.contains(text) })
        (if (viewId == View.NO_ID) row else row.findViewById(viewId)).performClick()
    }

    /** Compose in professional mail opens on the messaging terms: the user agrees. */
    protected fun agree(compose: Activity) {
        waitUntil("the terms") { compose.findViewById<TextView>(R.id.mesTermsTvSubtitle)?.text?.isNotEmpty() == true }
        compose.findViewById<View>(R.id.mesTermsBtnAgree).performClick()
        waitUntil("the compose form") { compose.findViewById<View>(R.id.message_list_edit_message)?.isShown == true }
    }

    /** Text typed into a field, then the time a user takes before the next step (searches wait for typing to stop). */
    protected fun type(field: EditText, text: String) {
        field.setText(text)
        StartTestSupport.idleFor(500)
    }

    protected fun send(compose: Activity, body: String) {
        compose.findViewById<EditText>(R.id.message_list_edit_message).setText(body)
        shadowOf(compose).clickMenuItem(R.id.dh_mes_menu_compose_send)
    }

    /** Hands the result of a screen that finished back to the screen that started it, as the system does. */
    protected fun returnTo(parent: Activity, child: Activity) {
        waitUntil("${child.javaClass.simpleName} to finish") { child.isFinishing }
        shadowOf(parent).receiveResult(child.intent, shadowOf(child).resultCode, shadowOf(child).resultIntent)
    }

    /** The stored records of a backend collection whose field equals value. */
    protected fun stored(set: String, field: String, value: String): List<JsonObject> =
        backend.store.all(set).map { it.asJsonObject }.filter { it.get(field)?.asString == value }

    /** A build whose config says "professional": the same app with messaging of that type. */
    protected fun professional() {
        val running = DhMessageSingleton.getInstance()
        DhMessageSingleton.init(DhMessageSingleton.Builder(MessagingType.PROFESSIONAL)
            .senderProvider(running.senderProvider).dismissNotificationListener(running.dismissNotificationListener))
    }
}
