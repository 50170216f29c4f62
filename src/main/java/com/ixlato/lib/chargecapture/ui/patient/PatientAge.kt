/*
 * Computes a patient's age from a date of birth, measured against a fixed moment, and formats it
 * as a localized plural string. Both millis values are parcelled, so a restored instance reports
 * the same age rather than recomputing it against a later clock.
 */
package com.ixlato.lib.chargecapture.ui.patient

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.R
import org.threeten.bp.Period

class PatientAge(
    val dobMillis: Long,
    private val nowMillis: Long = System.currentTimeMillis()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(dobMillis)
        writeLong(nowMillis)
    }

    private val now = CcDateTimeUtils.convertMillisToLocalDate(nowMillis)
    private val dob = CcDateTimeUtils.convertMillisToLocalDate(dobMillis)

    /**
     * Years, months and days are the parts of one calendar Period: for a birth 1 year, 3 months
     * and 4 days before now, years is 1, months 3 and days 4.
     */
    val years = Period.between(dob, now).years
    val months = Period.between(dob, now).months
    val days = Period.between(dob, now).days

    fun display(context: Context): String {
        // Shows only the largest unit: any whole year wins, else 1 to 11 months, else the
        // remaining days.
        return when {
            years > 0 -> String.format(
                context.resources.getQuantityString(R.plurals.dh_cc_cpt_age_years, years),
                years
            )
            months in 1..11 -> String.format(
                context.resources.getQuantityString(
                    R.plurals.dh_cc_cpt_age_months,
                    months
                ), months
            )
            else -> String.format(
                context.resources.getQuantityString(R.plurals.dh_cc_cpt_age_days, days),
                days
            )
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PatientAge> = object : Parcelable.Creator<PatientAge> {
            override fun createFromParcel(source: Parcel): PatientAge = PatientAge(source.readLong(), source.readLong())
            override fun newArray(size: Int): Array<PatientAge?> = arrayOfNulls(size)
        }
    }
}
