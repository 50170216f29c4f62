package com.ixlato.lib.chargecapture

import android.content.Context
import timber.log.Timber
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.floor

object CcDateTimeUtils {

    /**
     * Default formatter for the date helpers here: zero-padded month, day, then four-digit year.
     */
    val simpleDateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")

    /**
     * @param epochMillis Time in epoch milliseconds
     * @return LocalDate of the time in [zoneId].
     */
    fun convertMillisToLocalDate(epochMillis: Long, zoneId: ZoneId = ZoneId.systemDefault()): LocalDate {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), zoneId).toLocalDate()
    }

    /**
     * @param epochMillis Time in epoch milliseconds
     * @return LocalDate of the time in [zoneId], or null
     */
    fun convertMillisToLocalDateOrNull(epochMillis: Long?, zoneId: ZoneId = ZoneId.systemDefault()): LocalDate? {
        return epochMillis?.let { convertMillisToLocalDate(it, zoneId) }
    }

    /**
     * @return start of day that timestamp falls in in epoch millis.
     *
     */
    fun epochMillisToBeginningOfDayMillis(epochMillis: Long, zone: ZoneId = ZoneId.systemDefault()): Long {
        // Truncating the zoned value gives local midnight in [zone], so the same instant maps to
        // different results in different zones.
        return Instant.ofEpochMilli(epochMillis).atZone(zone)
            .truncatedTo(ChronoUnit.DAYS).toInstant().toEpochMilli()
    }

    /**
     * @return start of day that timestamp falls in in epoch millis.
     *
     */
    fun epochMillisToBeginningOfDayMillisOrNull(epochMillis: Long?, zone: ZoneId = ZoneId.systemDefault()): Long? {
        return epochMillis?.let { epochMillisToBeginningOfDayMillis(it, zone) }
    }

    /**
     * @param epochMillis Time in epoch milliseconds
     * @return the start of the local day in [zone] that [epochMillis] falls in.
     */
    fun convertEpochMillisToBeginningOfDayLocalDateTime(epochMillis: Long, zone: ZoneId = ZoneId.systemDefault()): LocalDateTime {
        // The result carries no zone or offset, only the local wall-clock start of day.
        return Instant.ofEpochMilli(epochMillis).atZone(zone).toLocalDate().atStartOfDay()
    }

    /**
     * @param value Time in epoch millis
     * @return the time formatted as yyyy-MM-dd'T'HH:mm, or null.
     */
    fun convertEpicMillisToTimestampAsDateTimeNoSeconds(value: Long?): String? {
        // Always formats in the device default zone and locale; there is no zone parameter.
        return value?.let { SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault()).format(value) }
    }

    fun convertEpochMillisToTimestampAsDateTime(epochMillis: Long?, zone: ZoneId = ZoneId.systemDefault()): String? {
        return when {
            epochMillis == null -> null
            else -> try {
                ZonedDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), zone)
                .format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            }
        // Fall back to a plain date format
            catch (ex: Exception) {
                Timber.e(ex, "Error parsing out date time: $epochMillis with format ISO_LOCAL_DATE_TIME")

                // This fallback ignores [zone], uses the device default zone and drops seconds.
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault()).format(epochMillis)
            }
        }
    }

    /**
     * @param epochMillis Time in epoch millis
     * @return the time formatted with [formatter] in [zone], or null.
     */
    fun convertEpochMillisToTimestampAsDate(
        epochMillis: Long?,
        formatter: DateTimeFormatter = simpleDateFormatter,
        zone: ZoneId = ZoneId.systemDefault()
    ): String? {
        return when {
            epochMillis == null -> null
            else -> try {
                ZonedDateTime.ofInstant(Instant.ofEpochMilli(epochMillis), zone)
                .format(formatter)
            }
        // Fall back to a plain date format
            catch (ex: Exception) {
                Timber.e(ex, "Error parsing out date time: $epochMillis with format ISO_LOCAL_DATE")

                // This fallback ignores both [formatter] and [zone] and always gives yyyy-MM-dd in
                // the default zone.
                SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(epochMillis)
            }
        }
    }

    /**
     * @return null if the timestamp string is empty or cannot be parsed, or the timestamp in epoch millis.
     */
    fun convertTimestampToEpochMillis(timestamp: String?, zone: ZoneId = ZoneId.systemDefault()): Long? {
        return when {
            // Cut off early on an empty timestamp.
            timestamp.isNullOrEmpty() -> null
            else -> try {
                // Only ISO local date-time text parses here; a date without a time, or text with
                // an offset, throws and returns null.
                LocalDateTime.parse(timestamp).atZone(zone)
                .toInstant()
                .toEpochMilli()
            }
            catch (ex: Exception) {
                Timber.e(ex, "Error parsing out date time: $timestamp with format ISO_LOCAL_DATE_TIME")
                null
            }
        }
    }

    /**
     * Formats an ISO local date-time timestamp with [formatter].
     * @param timestamp Time in ISO local date-time format
     * @return the formatted date, or an empty string if it cannot be converted.
     */
    fun convertTimestampToLocalDate(timestamp: String?, formatter: DateTimeFormatter = simpleDateFormatter, zone: ZoneId = ZoneId.systemDefault()): String {
        // The timestamp is turned into millis in [zone], and the formatting
        // uses [zone].
        return convertEpochMillisToTimestampAsDate(
                convertTimestampToEpochMillis(timestamp, zone),
                formatter,
                zone
        ) ?: ""
    }

    /**
     * Formats a number of days as weeks and days.
     * Eg: Two weeks and three days.
     */
    fun getFormattedGaStringFromDays(context: Context, numDays: Int): String {
        // For example, 17 days gives 2 weeks and 3 days.
        val weeks = floor(numDays.toDouble() / 7).toInt()
        val days = numDays % 7
        val dayStr = when {
            // Zero days or zero weeks use the plural strings, so 7 days gives the single-week
            // string plus the plural-day string with 0.
            days == 1 -> context.getString(R.string.dh_cc_profile_edc_date_day_single)
            else -> context.getString(R.string.dh_cc_profile_edc_date_day_multiple, days)
        }
        val weekStr = when {
            weeks != 1 -> context.getString(R.string.dh_cc_profile_edc_date_week_multiple, weeks)
            else -> context.getString(R.string.dh_cc_profile_edc_date_week_single)
        }
        return (weekStr + dayStr).trim()
    }

    /**
     * Gestation Age string for given [estimatedDateMillis] due date.
     *
     * @return the gestational age as weeks and days, or null if there is no due date.
     */
    fun getFormattedGaStringFromMillis(estimatedDateMillis: Long?, context: Context): String? {
        return if (estimatedDateMillis == null) {
            null
        } else {
            // Counting from today's local midnight keeps the result in whole days. For example, a
            // due date 14 days after that midnight gives 280 − 14 = 266 days, shown as 38 weeks.
            // TimeUnit.convert truncates, so 13.5 days counts as 13.
            val estimatedDueTimeStartOfToday = epochMillisToBeginningOfDayMillis(Instant.now().toEpochMilli())
            // Gestational age in days, counted back from the due date over a 280-day term
            val days = 280 - TimeUnit.DAYS.convert(
                estimatedDateMillis - estimatedDueTimeStartOfToday, TimeUnit.MILLISECONDS).toInt()

            when {
                // Negative due dates are rejected.
                estimatedDateMillis < 0 -> {
                    // Only a negative millis value takes this branch and returns an empty string;
                    // a due date already past still goes through the day count, giving more than
                    // 280 days.
                    Timber.d("Error getting time until estimated due date. Due date is before today!")
                    ""
                }
                else -> {
                    getFormattedGaStringFromDays(context, days)
                }
            }
        }
    }
}
