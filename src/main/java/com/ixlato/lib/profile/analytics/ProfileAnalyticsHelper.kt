package com.ixlato.lib.profile.analytics

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.profile.ui.ProfileParams

/**
 * The default implementation of our analytics helper.
 */
class ProfileAnalyticsHelper : DhProfileAnalyticsHelper {

    /**
     * Each call builds a new ProfileViewedAnalytic from the given params; the helper keeps no
     * state between calls.
     */
    override fun startTracking(params: ProfileParams): ProfileViewedAnalytic {
        return ProfileViewedAnalytic(params)
    }

    //region Parcelable Junk

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // No state, only a marker that an instance was written
        parcel.writeInt(1)
    }

    class Creator : Parcelable.Creator<ProfileAnalyticsHelper?> {

        /**
         * A zero marker yields null and any other value a new instance; writeToParcel always
         * writes 1, so a round trip never yields null.
         */
        override fun createFromParcel(parcel: Parcel): ProfileAnalyticsHelper? {
            // Only the marker was written, so recreate a fresh instance
            return if (parcel.readInt() != 0) {
                ProfileAnalyticsHelper()
            } else null
        }

        /**
         * Slots start null and are filled by the caller.
         */
        override fun newArray(amount: Int): Array<ProfileAnalyticsHelper?> {
            return arrayOfNulls(amount)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field as Parcelable requires
         */
        @JvmField val CREATOR: Parcelable.Creator<ProfileAnalyticsHelper?> = Creator()

    }

    //endregion

}
