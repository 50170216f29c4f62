/*
 * Shows alerts through the activity alert delegate on a themed Robolectric activity, and checks
 * what appears and which actions run. startScreen sets the app theme before setup, gives the
 * activity a FrameLayout root, and passes that root to the delegate's onStart; every test calls it
 * before displayError. The tests cover a three-button dialog with formatted text, a snackbar with
 * an action, a toast from a string resource, empty texts that show nothing, and alerts closed or
 * dropped after onStop.
 */
package com.ixlato.lib.alert

import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.ixlato.lib.alert.delegate.AlertHandlerDelegateActivityImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.google.android.material.R as MaterialR
import com.ixlato.physicians.R as AppR

/** ALR-1, ALR-2: alerts shown through the activity's alert delegate, as the MVP activities use it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlertTest {

    private val delegate = AlertHandlerDelegateActivityImpl()

    private fun startScreen(): AppCompatActivity {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() creates the activity, so its views are built under the
        // app theme.
        controller.get().setTheme(AppR.style.AppTheme)
        val activity = controller.setup().get()
        val root = FrameLayout(activity)
        activity.setContentView(root)
        delegate.onStart(root)
        return activity
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun ALR_1_dialogSnackbarAndToast() {
        val activity = startScreen()
        val pressed = mutableListOf<String>()
        delegate.displayError(Alert.DialogMessage(
            title = Alert.Text.withResId(AppR.string.app_name),
            message = Alert.Text.withTextParams("Delete %s?", "the note"),
            positiveAction = Alert.Action("Delete") { pressed.add("delete") },
            negativeAction = Alert.Action("Cancel") { pressed.add("cancel") },
            neutralAction = Alert.Action("Later") { pressed.add("later") }))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // withTextParams formats its arguments into the text: "Delete %s?" with "the note" gives
        // "Delete the note?".
        assertEquals("Delete the note?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // Idling the main looper runs the queued click handling; after it, only the neutral action
        // has run and the dialog has closed.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("later"), pressed)
        assertFalse(dialog.isShowing)

        delegate.displayError(Alert.SnackbarMessage("Note deleted", Alert.Action("Undo") { pressed.add("undo") }))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Note deleted", activity.findViewById<TextView>(MaterialR.id.snackbar_text)!!.text.toString())
        // The assertion right after the click shows that the action's block runs at once, with no
        // idle needed.
        activity.findViewById<TextView>(MaterialR.id.snackbar_action)!!.performClick()
        assertEquals(listOf("later", "undo"), pressed)

        delegate.displayError(Alert.ToastMessage(AppR.string.app_name))
        assertEquals("Physicians", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ALR_1_emptySnackbarAndToastShowNothing() {
        val activity = startScreen()
        // show returns the snackbar, which stays unshown for empty text even after the looper
        // idles.
        val snackbar = Alert.SnackbarMessage(Alert.Text.EMPTY).show(activity.findViewById(android.R.id.content))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(snackbar.isShown)

        Alert.ToastMessage(Alert.Text.EMPTY).show(activity.findViewById(android.R.id.content))
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun ALR_2_alertsLeaveWithTheScreen() {
        startScreen()
        delegate.displayError(Alert.DialogMessage(message = Alert.Text.withString("Session expired")))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        // onStop closes the dialog that is already on screen.
        delegate.onStop()
        assertFalse(dialog.isShowing)

        // raised while stopped: dropped
        ShadowDialog.reset()
        // ShadowDialog.reset() cleared the record of earlier dialogs, so a null latest dialog
        // shows that this alert opened none.
        delegate.displayError(Alert.DialogMessage(message = Alert.Text.withString("Too late")))
        assertNull(ShadowDialog.getLatestDialog())
    }
}
