/*
 * Drives two pickers on a Robolectric activity and checks what their listeners receive. The first
 * test opens the material date picker on a day given as UTC midnight, confirms it, and checks that
 * the reported millis fall on that same day at local midnight. The second test sets a date and
 * time on the date-and-time dialog and confirms it, then opens a second dialog and cancels it. One
 * list records both the value and the cancel, in that order.
 */
package app.datepicker

import android.app.Application
import android.content.DialogInterface
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import com.google.android.material.datepicker.MaterialDatePicker
import com.ixlato.lib.component.PlainActivity
import com.ixlato.lib.component.R
import com.ixlato.lib.component.idleMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.Calendar
import java.util.TimeZone

/** UI-18, UI-19: the date picker and the date-and-time picker report what was picked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatePickersTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets a freshly set-up activity
     * and fragment manager.
     */
    private val activity = Robolectric.buildActivity(PlainActivity::class.java).setup().get()

    @After
    fun tearDown() {
        // Koin's global context is stopped after each test, so none is left behind for the next
        // one.
        stopKoin()
    }

    @Test
    fun UI_18_pickedDayIsReportedAsLocalMidnight() {
        val picked = mutableListOf<Long>()
        // The selection is given as UTC midnight millis, the form the material date picker works
        // in.
        val march5Utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { clear(); set(2024, Calendar.MARCH, 5) }.timeInMillis
        DatePickerHelper2.showDatePicker(march5Utc, null, null, DatePickerHelper2.OnDateSelectedListener { picked.add(it) },
            null, activity.supportFragmentManager, "date")
        // The picker is added by a fragment commit; running the pending transactions and idling
        // the main looper makes its dialog exist before the confirm button is looked up.
        activity.supportFragmentManager.executePendingTransactions()
        idleMain()
        val picker = activity.supportFragmentManager.findFragmentByTag("date") as MaterialDatePicker<*>
        picker.requireDialog().findViewById<android.view.View>(com.google.android.material.R.id.confirm_button).performClick()

        // The result is read back in the default time zone: hour and minute both 0 show that the
        // picker's UTC day was reported as local midnight of the same day.
        val local = Calendar.getInstance().apply { timeInMillis = picked.single() }
        assertEquals(listOf(2024, Calendar.MARCH, 5, 0, 0), listOf(local.get(Calendar.YEAR), local.get(Calendar.MONTH),
            local.get(Calendar.DAY_OF_MONTH), local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE)))
    }

    @Test
    fun UI_19_pickedDateAndTimeAreReportedAndCancelToo() {
        val events = mutableListOf<Any>()
        val listener = object : DateAndTimePickerDialog.OnDateTimeSetListener {
            override fun onDateTimeSet(selection: DateAndTimePickerDialog.DateTime) { events.add(selection.timeInMillis) }
            override fun onDateTimeCanceled() { events.add("canceled") }
        }
        val dialog = DateAndTimePickerDialog()
        dialog.setInitialDateTime(Calendar.getInstance().apply { clear(); set(2025, Calendar.JANUARY, 10, 8, 0) }.timeInMillis)
        dialog.setOnDateTimeSetListener(listener)
        dialog.show(activity.supportFragmentManager, "dateTime")
        activity.supportFragmentManager.executePendingTransactions()
        val shown = dialog.requireDialog() as AlertDialog
        shown.findViewById<DatePicker>(R.id.dhDateTimePickerDate)!!.updateDate(2025, Calendar.JANUARY, 15)
        shown.findViewById<TimePicker>(R.id.dhDateTimePickerTime)!!.apply { hour = 9; minute = 30 }
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()

        val again = DateAndTimePickerDialog().apply { setOnDateTimeSetListener(listener) }
        again.show(activity.supportFragmentManager, "dateTime2")
        activity.supportFragmentManager.executePendingTransactions()
        (again.requireDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleMain()

        val expected = Calendar.getInstance().apply { clear(); set(2025, Calendar.JANUARY, 15, 9, 30) }.timeInMillis
        assertEquals(listOf<Any>(expected, "canceled"), events)
    }
}
