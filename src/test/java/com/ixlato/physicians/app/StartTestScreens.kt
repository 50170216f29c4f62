package com.ixlato.physicians.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.ixlato.physicians.app.StartTestSupport.launch
import com.ixlato.physicians.app.StartTestSupport.loginAs
import com.ixlato.physicians.app.StartTestSupport.next
import com.ixlato.physicians.app.StartTestSupport.tapHomeButton
import com.ixlato.physicians.app.StartTestSupport.views
import com.ixlato.physicians.app.StartTestSupport.waitUntil
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * What the part tests do on screen beside StartTestSupport: open a feature from the homescreen as a
 * logged-in user would, and read or tap the rows of a list as the user sees them.
 */
object StartTestScreens {

    /** Logs the user in, shows the homescreen, taps the button with this label and returns the screen it opens. */
    fun <T : Activity> openFromHome(button: String, clazz: Class<T>, userId: String = "101"): T {
        loginAs(userId)
        val home = launch(PhysiciansMainActivity::class.java)
        tapHomeButton(home, button)
        return next(home, clazz)
    }

    /** Another app on the device that handles this action (a dialer, maps, a browser, the system chooser). */
    fun installApp(action: String, scheme: String? = null) {
        val app = ComponentName("org.example.${action.substringAfterLast('.').lowercase()}${scheme ?: ""}", "Main")
        shadowOf(StartTestSupport.context.packageManager).addActivityIfNotPresent(app)
        shadowOf(StartTestSupport.context.packageManager).addIntentFilterForActivity(app, IntentFilter(action).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            scheme?.let { addDataScheme(it) }
        })
    }

    /** Taps the shown text (a settings row, a button label): the view that takes the tap. */
    fun clickText(activity: Activity, text: String): Boolean {
        var view: View? = views(activity.window.decorView).first { it is TextView && it.text.toString() == text && it.isShown }
        while (view != null && !view.isClickable) view = view.parent as? View
        return view!!.performClick()
    }

    /** Types into the field and waits as a user would, so that debounced input (a search) is taken. */
    fun type(field: EditText, text: String) {
        field.setText(text)
        StartTestSupport.idleFor(1000)
    }

    /** As StartTestSupport.waitUntil, for a condition that throws until its screen is there (a view not found yet). */
    fun waitTicking(what: String, condition: () -> Boolean) = waitUntil(what) { runCatching(condition).getOrDefault(false) }

    /** The screen goes behind the one it opened and comes back to the front, as when the user returns to it. */
    fun returnTo(activity: Activity) {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        instrumentation.callActivityOnPause(activity)
        instrumentation.callActivityOnStop(activity)
        instrumentation.callActivityOnRestart(activity)
        instrumentation.callActivityOnStart(activity)
        instrumentation.callActivityOnResume(activity)
    }

    /** The texts of the list's rows, laid out on a tall screen so that every row shows. */
    fun rows(recycler: RecyclerView, height: Int = 8000): List<String> {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 1080, height)
        return (0 until recycler.childCount).map { texts(recycler.getChildAt(it)).joinToString(" ") }
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The row holding this text. */
    fun row(recycler: RecyclerView, text: String): View {
        val index = rows(recycler).indexOfFirst { it.contains(text) }
        assertTrue("no row with $text in ${rows(recycler)}", index >= 0)
        return recycler.getChildAt(index)
    }

    fun tapRow(recycler: RecyclerView, text: String) {
        row(recycler, text).performClick()
        StartTestSupport.pause(50)
    }
}
