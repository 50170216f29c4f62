/*
 * Opens a Material date picker whose selectable days can be limited by optional start and end
 * millis. The limits go both into CalendarConstraints and into a parcelable validator; the
 * validator falls back to fixed UTC bounds of 1 Jan 1900 and 31 Dec 2100 when a limit is null. The
 * millis chosen in the picker are shifted by the default time zone's offset before they reach the
 * listener.
 */
package app.datepicker

import android.content.DialogInterface
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import java.util.Calendar
import java.util.TimeZone
import kotlin.ranges.LongRange

@Suppress("MemberVisibilityCanBePrivate")
object DatePickerHelper2 {
    /**
     * Only the date fields are set, so the time of day is whatever it was at creation. The
     * validator's clearTime call zeroes it in place on this shared calendar.
     */
    @JvmField
    val startCalendar: Calendar = createUtcCalendar().apply {
        set(Calendar.MONTH, Calendar.JANUARY)
        set(Calendar.YEAR, 1900)
        set(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * The day is set after the month and year, so getActualMaximum reads December 2100 and returns
     * 31.
     */
    @JvmField
    val endCalendar: Calendar = createUtcCalendar().apply {
        set(Calendar.MONTH, Calendar.DECEMBER)
        set(Calendar.YEAR, 2100)
        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
    }

    private fun getUtcTimeZone(): TimeZone = TimeZone.getTimeZone("UTC")

    private fun createUtcCalendar(): Calendar = Calendar.getInstance(getUtcTimeZone())

    /**
     * Accepts dates between start and end, both inclusive.
     */
    data class DateRangeValidator(
        val start: Long?,
        val end: Long?,
    ): CalendarConstraints.DateValidator {
        // Each bound is cut to 00:00 UTC of its day. For example, a start at 15:30 UTC becomes
        // midnight of that day, so the day itself stays valid.
        private val startMillis: Long = if (start == null) startCalendar.clearTime().timeInMillis
            else createUtcCalendar().apply { timeInMillis = start }.clearTime().timeInMillis

        private val endMillis: Long = if (end == null) endCalendar.clearTime().timeInMillis
            else createUtcCalendar().apply { timeInMillis = end }.clearTime().timeInMillis
        private val limiter: LongRange = startMillis..endMillis

        // A date passes when it lies within the inclusive range between the two cut-down bounds.
        override fun isValid(date: Long): Boolean = date in limiter || startMillis == date || endMillis == date

        override fun describeContents(): Int = 0

        override fun toString(): String = "WtfGoogleDayRangeLimiter(start=$start, end=$end)"

        // Each optional bound is written as a flag int, 1 followed by the long or 0 alone;
        // createFromParcel must read them in this same order.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (start != null) {
                parcel.writeInt(1)
                parcel.writeLong(start)
            } else {
                parcel.writeInt(0)
            }
            if (end != null) {
                parcel.writeInt(1)
                parcel.writeLong(end)
            } else {
                parcel.writeInt(0)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DateRangeValidator> = object : Parcelable.Creator<DateRangeValidator> {
                override fun createFromParcel(parcel: Parcel): DateRangeValidator {
                    return DateRangeValidator(
                        if (parcel.readInt() != 0) parcel.readLong() else null,
                        if (parcel.readInt() != 0) parcel.readLong() else null
                    )
                }

                override fun newArray(i: Int): Array<DateRangeValidator?> {
                    return arrayOfNulls(i)
                }
            }
        }
    }

    @JvmStatic
    fun showDatePicker(
        /**
         * The initially selected date.
         */
        selection: Long?,

        /**
         * To apply a restriction.
         */
        start: Long?,

        /**
         * Again, to apply a restriction.
         */
        end: Long?,

        dateSelectedListener: OnDateSelectedListener,
        onCancelListener: DialogInterface.OnCancelListener?,

        fm: FragmentManager,
        tag: String
    ) {
        val calendar: Calendar = createUtcCalendar()
        val careSaidDatePicker = MaterialDatePicker.Builder.datePicker()
        val constraintsBuilder: CalendarConstraints.Builder = CalendarConstraints.Builder()
        // The bounds go to the builder unchanged, since setting and reading timeInMillis gives
        // back the same value.
        start?.let { constraintsBuilder.setStart(createUtcCalendar().apply { timeInMillis = it }.timeInMillis) }
        end?.let { constraintsBuilder.setEnd(createUtcCalendar().apply { timeInMillis = it }.timeInMillis) }
        constraintsBuilder.setValidator(
            DateRangeValidator(start, end)
        )
        careSaidDatePicker.setSelection(selection)
        careSaidDatePicker.setCalendarConstraints(constraintsBuilder.build())
        val picker = careSaidDatePicker.build()
        onCancelListener?.let { picker.addOnCancelListener(it) }
        // With a +2h offset, a selection of 00:00 UTC becomes 22:00 UTC on the previous day, which
        // is local midnight.
        picker.addOnPositiveButtonClickListener { setTimeInMillis ->
            calendar.timeInMillis = setTimeInMillis.toUtcMillis()
            dateSelectedListener.onDateSelected(calendar.timeInMillis)
        }
        picker.show(fm, tag)
    }

    fun interface OnDateSelectedListener {
        fun onDateSelected(millis: Long)
    }
}
