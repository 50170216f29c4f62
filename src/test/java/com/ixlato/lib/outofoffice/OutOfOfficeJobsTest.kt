package com.ixlato.lib.outofoffice

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import android.os.Looper
import com.google.gson.JsonObject
import com.ixlato.lib.api2.DhApi2DefaultInterceptor
import com.ixlato.lib.api2.DhApi2Singleton
import com.ixlato.lib.outofoffice.ui.OutOfOfficeActivity
import com.ixlato.lib.outofoffice.ui.oncall.OutOfOfficeOnCallStatusView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.Backend
import java.time.Duration
import java.util.Calendar

/** Out of office: the edit screen and the on-call switch (MSG-13, MSG-14); the inbox row is in the messaging tests. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OutOfOfficeJobsTest {

    private lateinit var backend: Backend
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() {
        backend = Backend.start(0)
        val token = backend.issueToken("101")
        DhApi2Singleton.init(DhApi2Singleton.Builder()
            .baseUrl(backend.url())
            .defaultErrorMessage("Something went wrong")
            .headerInterceptor(object : DhApi2DefaultInterceptor(app) {
                override fun getAuthToken() = token
                override fun getProfileId(): String? = null
            }))
    }

    @After
    fun tearDown() {
        backend.stop()
        stopKoin()
    }

    private fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun me(): JsonObject = backend.store.find("users", "101")

    /** An absence from an hour ago until tomorrow, as the server keeps it on the user. */
    private fun awayNow(enabled: Boolean) {
        val now = System.currentTimeMillis() / 1000
        me().addProperty("out_of_office", enabled)
        me().addProperty("out_of_office_start", now - 3600)
        me().addProperty("out_of_office_end", now + 86400)
        me().addProperty("out_of_office_message", "At a conference")
    }

    /** Opens the date-time dialog of a row, moves the date by days and confirms. */
    private fun pick(screen: Activity, rowId: Int, daysFromNow: Int) {
        screen.findViewById<View>(rowId).performClick()
        waitUntil("picker") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val day = Calendar.getInstance().apply { add(Calendar.DATE, daysFromNow) }
        dialog.findViewById<DatePicker>(R.id.dhDateTimePickerDate)!!
            .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun MSG_13_editAndSaveTheAbsence() {
        val screen = Robolectric.buildActivity(OutOfOfficeActivity::class.java, OutOfOfficeActivity.getLaunchIntent(app, null)).setup().get()
        val message = screen.findViewById<EditText>(R.id.pc_out_of_office_message)
        waitUntil("form") { message.isShown }
        pick(screen, R.id.pc_out_of_office_start_date, 0)
        assertTrue(screen.findViewById<SwitchCompat>(R.id.pc_out_of_office_switch).isChecked)
        pick(screen, R.id.pc_out_of_office_end_date, 2)
        message.setText("Back on Monday")
        screen.findViewById<View>(R.id.pc_out_of_office_save).performClick()
        waitUntil("saved") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)

        val saved = me().let { if (it.has("out_of_office_message")) it else it.getAsJsonObject("extra_data") }
        assertEquals("Back on Monday", saved.get("out_of_office_message").asString)
        val start = saved.get("out_of_office_start").asLong
        val end = saved.get("out_of_office_end").asLong
        assertTrue(end - start > 86400)
    }

    @Test
    fun MSG_13_saveWithoutAMessageIsRefused() {
        val screen = Robolectric.buildActivity(OutOfOfficeActivity::class.java, OutOfOfficeActivity.getLaunchIntent(app, null)).setup().get()
        waitUntil("form") { screen.findViewById<View>(R.id.pc_out_of_office_message).isShown }
        pick(screen, R.id.pc_out_of_office_start_date, 0)
        pick(screen, R.id.pc_out_of_office_end_date, 1)
        screen.findViewById<View>(R.id.pc_out_of_office_save).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(screen.isFinishing)
        assertFalse(me().has("out_of_office_message") || me().getAsJsonObject("extra_data")?.has("out_of_office_message") == true)
    }

    @Test
    fun MSG_14_onCallSwitchMirrorsTheAbsence() {
        awayNow(true)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = OutOfOfficeOnCallStatusView(host)
        host.setContentView(view)
        val switch = view.findViewById<SwitchCompat>(R.id.dh_ooo_oncall_status_switch)
        waitUntil("switch on") { switch.isChecked }
    }
}
