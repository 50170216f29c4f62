/*
 * Carries the result of a login flow step (type, optional user, NPI, password and fingerprint
 * flag) across Parcel boundaries. writeToParcel and the Parcel constructor must read and write the
 * fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.ixlato.lib.login.ui.flow

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.login.model.IDhLoginUser

internal data class DhLoginFlowOutState(
    val type: String,
    val user: IDhLoginUser? = null,
    val npi: String? = null,
    val password: String? = null,
    val loggedInByFingerprint: Boolean = false
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DhLoginFlowOutState> = object : Parcelable.Creator<DhLoginFlowOutState> {
            override fun createFromParcel(source: Parcel): DhLoginFlowOutState {
                return DhLoginFlowOutState(source)
            }

            override fun newArray(size: Int): Array<DhLoginFlowOutState?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        // Written as a nullable Parcelable, so the concrete user class must itself be Parcelable
        // to be restored.
        dest.writeParcelable(user, 0)
        dest.writeString(npi)
        dest.writeString(password)
        // Parcel has no boolean writer here, so the flag is stored as 1 or 0 and read back by
        // comparing with 1.
        dest.writeInt(if (loggedInByFingerprint) 1 else 0)
    }

    /**
     * type is non-null when written, so the !! on the first readString holds for parcels made by
     * writeToParcel.
     */
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readParcelable<IDhLoginUser>(IDhLoginUser::class.java.classLoader),
        source.readString(),
        source.readString(),
        (1 == source.readInt())
    )
}
