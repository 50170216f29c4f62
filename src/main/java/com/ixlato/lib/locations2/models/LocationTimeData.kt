/*
 * Opening hours and current wait for a location, decoded from JSON and parcelled between Android
 * components. Open and close times are whole 24-hour values that the two string properties turn
 * into 12-hour labels. getWaitTime picks a localized wait or closed message from the open, error
 * and closed-all-day flags and the wait minutes. The parcel constructor and writeToParcel must
 * keep the same field order.
 */
package com.ixlato.lib.locations2.models

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.locations2.R
import com.squareup.moshi.Json

data class LocationTimeData(@Json(name = "wait_time") val waitTime: Int = 0,
                            @Json(name = "open_time") val openTime: Int = 0,
                            @Json(name = "close_time") val closeTime: Int = 0,
                            @Json(name = "closed_all_day") val closedAllDay: Boolean = false,
                            @Json(name = "open_now") val openNow: Boolean = false,
                            @Json(name = "error") val error: Boolean = false,
                            @Json(name = "message") val message: String? = null) : Parcelable {

    /**
     * Booleans travel as ints, so any value other than 1 reads back as false; the reads follow the
     * write order in writeToParcel.
     */
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readInt(),
            source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            1 == source.readInt(),
            source.readString()
    )

    val openTimeString: String
        get() {
            var openPm = false
            var time: Int = openTime
            // Hours are whole 24-hour values; from 12 on count as pm, e.g. openTime 12 gives "12:00
            // pm", 14 gives "2:00 pm", 9 gives "9:00 am". Midnight, as 0, gives "12:00 am".
            if (time >= NOON_TIME) {
                if (time > NOON_TIME) time -= NOON_TIME
                openPm = true
            }
            if (time == 0) time = NOON_TIME
            return "$time:00 ${if (openPm) "pm" else "am"}"
        }

    val closeTimeString: String
        get() {
            var closePm = false
            var time: Int = closeTime
            // 24 is folded to 0 so an end-of-day close shows as "12:00 am"; without this step 24
            // would become "12:00 pm".
            if (time == 2 * NOON_TIME) time = 0
            // Close times from 12 to 23 count as pm; e.g. closeTime 12 gives "12:00 pm", 17 gives "5:00 pm".
            // Midnight, as 0 or 24, gives "12:00 am".
            if (time >= NOON_TIME) {
                if (time > NOON_TIME) time -= NOON_TIME
                closePm = true
            }
            if (time == 0) time = NOON_TIME
            return "$time:00 ${if (closePm) "pm" else "am"}"
        }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(waitTime)
        dest.writeInt(openTime)
        dest.writeInt(closeTime)
        dest.writeInt(if (closedAllDay) 1 else 0)
        dest.writeInt(if (openNow) 1 else 0)
        dest.writeInt(if (error) 1 else 0)
        dest.writeString(message)
    }

    /**
     * Closed flags win over everything: when not open now, only closedAllDay chooses between the
     * two closed strings. When open, an error shows the server message, or an empty string if
     * there is none.
     */
    fun getWaitTime(context: Context): String {
        return if (openNow) {
            if (error) {
                message ?: ""
            } else {
                // Limits are inclusive for the minutes text: waitTime 10 gives the less-than-15
                // text, 120 gives the greater-than-90 text, and 15 or 90 show their own minutes.
                if (waitTime < WAIT_TIME_LOWER_LIMIT) {
                    context.getString(R.string.dh_locations2_wait_time_less_than, WAIT_TIME_LOWER_LIMIT)
                } else if (waitTime > WAIT_TIME_UPPER_LIMIT) {
                    context.getString(R.string.dh_locations2_wait_time_greater_than, WAIT_TIME_UPPER_LIMIT)

                } else {
                    context.getString(R.string.dh_locations2_wait_time_min, waitTime)
                }
            }
        } else {
            context.getString(if (closedAllDay)
                R.string.dh_locations2_wait_closed_all_day
            else
                R.string.dh_locations2_wait_closed)
        }
    }

    override fun describeContents() = 0

    companion object {
        /**
         * Boundary hour where labels switch from am to pm; doubled, it is the 24 that the close
         * label treats as midnight.
         */
        private const val NOON_TIME = 12
        private const val WAIT_TIME_LOWER_LIMIT = 15
        private const val WAIT_TIME_UPPER_LIMIT = 90

        @JvmField
        val CREATOR: Parcelable.Creator<LocationTimeData> = object : Parcelable.Creator<LocationTimeData> {
            override fun createFromParcel(source: Parcel): LocationTimeData = LocationTimeData(source)
            override fun newArray(size: Int): Array<LocationTimeData?> = arrayOfNulls(size)
        }
    }
}
