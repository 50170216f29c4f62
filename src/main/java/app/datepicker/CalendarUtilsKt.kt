package app.datepicker

import java.util.Calendar
import java.util.TimeZone
import kotlin.math.abs

fun Long.toUtcMillis(): Long = applyTimeZoneOffset(this)

/**
 * This changes and returns the same calendar. Zeroing HOUR plus AM_PM gives midnight.
 */
private fun clearTimeFields(calendar: Calendar): Calendar {
    calendar.run {
        set(Calendar.MILLISECOND, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.HOUR, 0)
        set(Calendar.AM_PM, 0)
    }
    return calendar
}

/**
 * Clears time fields (sets them to 0) of a calendar.
 */
fun Calendar.clearTime(): Calendar = clearTimeFields(this)

/**
 * Shifts the given millis by the default time zone's offset at that instant.
 */
private fun applyTimeZoneOffset(timeInMillis: Long): Long {
    val tz = TimeZone.getDefault()
    val offset = tz.getOffset(timeInMillis)
    // Both branches subtract the offset. At UTC-5 (offset -18,000,000) the result is 5 hours
    // later.
    return if (offset < 0) {
        timeInMillis + abs(offset)
    } else {
        timeInMillis - offset
    }
}
