/*
 * Helpers for nullable Long time values: formatting, conversion between seconds and milliseconds,
 * and parcel storage that writes null as an empty string.
 */
package com.ixlato.lib.patientlist;

import android.os.Parcel;

import com.ixlato.lib.component.utils.DhUtils;

import java.text.SimpleDateFormat;

public final class DhPatientListUtils {

    private DhPatientListUtils() {
        //no-op
    }

    /**
     * A null date gives an empty string; otherwise the Long is formatted as epoch milliseconds.
     */
    public static String formatDate(final SimpleDateFormat sdf, final Long date) {
        return date == null ? "" : sdf.format(date);
    }


    /**
     * Integer division truncates, e.g. 1999 ms becomes 1 s; null stays null.
     */
    public static Long millisToSec(final Long millisOrNull) {
        return millisOrNull == null ? null : Long.valueOf(millisOrNull.longValue() / 1000l);
    }

    public static Long readLongObjectFromParcel(final Parcel data) {
        final String valueStr = data.readString();
        return DhUtils.isEmpty(valueStr)
                ? null
                : Long.valueOf(valueStr);
    }

    public static Long secToMillis(final Long secOrNull) {
        return secOrNull == null ? null : Long.valueOf(secOrNull.longValue() * 1000l);
    }

    /**
     * Null is written as an empty string, which readLongObjectFromParcel reads back as null, so
     * the two must be used as a pair at the same parcel position.
     */
    public static void writeLongObjectToParcel(final Long valueOrNull, final Parcel dest) {
        if (valueOrNull == null) {
            dest.writeString("");
        } else {
            dest.writeString(String.valueOf(valueOrNull));
        }
    }

}
