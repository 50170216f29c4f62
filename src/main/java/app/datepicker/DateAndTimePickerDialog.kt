/*
 * Shows a date picker and a time picker in one alert dialog and reports the pick as a DateTime.
 * The setters only store values in fields, and onCreateDialog reads those fields once when it
 * builds the dialog, so they take effect only if called before the dialog is created. OK copies
 * both pickers' values into a DateTime for the listener. The cancel button and a cancel of the
 * dialog both call onDateTimeCanceled.
 */
package app.datepicker

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ixlato.lib.component.R
import java.util.Calendar

/**
 * Picks a date and a time of day in one dialog, starting from [setInitialDateTime] and limited to
 * the days of [setMinMaxDate]. OK reports the pick to the listener, cancel reports the cancel.
 */
class DateAndTimePickerDialog : DialogFragment() {

    private var initialMillis: Long = System.currentTimeMillis()
    private var minMillis: Long? = null
    private var maxMillis: Long? = null
    private var listener: OnDateTimeSetListener? = null

    fun setInitialDateTime(millis: Long) {
        initialMillis = millis
    }

    fun setMinMaxDate(minMillis: Long?, maxMillis: Long?) {
        this.minMillis = minMillis
        this.maxMillis = maxMillis
    }

    fun setOnDateTimeSetListener(listener: OnDateTimeSetListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = layoutInflater.inflate(R.layout.dh_date_time_picker_dialog, null)
        val datePicker = view.findViewById<DatePicker>(R.id.dhDateTimePickerDate)
        val timePicker = view.findViewById<TimePicker>(R.id.dhDateTimePickerTime)
        val initial = Calendar.getInstance().apply { timeInMillis = initialMillis }
        // The range is set only when a bound was given, so a null leaves the picker's own limit on
        // that side.
        minMillis?.let { datePicker.minDate = it }
        maxMillis?.let { datePicker.maxDate = it }
        // Calendar.MONTH counts from 0 like DatePicker's month argument, so the value passes
        // through unchanged.
        datePicker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH))
        // HOUR_OF_DAY runs from 0 to 23, the same scale as TimePicker.hour, whether the picker
        // shows 12 or 24 hours.
        timePicker.hour = initial.get(Calendar.HOUR_OF_DAY)
        timePicker.minute = initial.get(Calendar.MINUTE)
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener?.onDateTimeSet(DateTime().apply {
                    year = datePicker.year
                    month = datePicker.month
                    dayOfMonth = datePicker.dayOfMonth
                    hourOfDay = timePicker.hour
                    minute = timePicker.minute
                })
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener?.onDateTimeCanceled() }
            .create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back or a touch outside cancels the dialog without going through the negative button, so
        // the cancel is reported here as well.
        listener?.onDateTimeCanceled()
    }

    interface OnDateTimeSetListener {
        fun onDateTimeSet(selection: DateTime)
        fun onDateTimeCanceled()
    }

    /** A picked local date and time; the month counts from 0 as in [Calendar]. */
    class DateTime {
        var year: Int = 1970
        var month: Int = 0
        var dayOfMonth: Int = 1
        var hourOfDay: Int = 0
        var minute: Int = 0

        val timeInMillis: Long
            get() = Calendar.getInstance().apply {
                // clear() resets every field, so seconds and milliseconds are zero, and the time
                // is read in the default time zone.
                clear()
                set(year, month, dayOfMonth, hourOfDay, minute)
            }.timeInMillis
    }
}
