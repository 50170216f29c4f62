/*
 * A View saved state that carries an extra Bundle next to the parent's super state; the Bundle is
 * written after the base fields and read back in the same order by the private parcel constructor
 * that CREATOR uses.
 */
package com.ixlato.lib.mvp2.view

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View

class MvpViewSavedState : View.BaseSavedState {
    /**
     * May stay null; writeBundle and readBundle carry a null bundle through the parcel as null.
     */
    var state: Bundle? = null

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeBundle(state)
    }

    constructor(superState: Parcelable) : super(superState)
    private constructor(parcel: Parcel) : super(parcel) {
        // Reads the bundle after the base state, matching the order writeToParcel used.
        state = parcel.readBundle(Bundle.EMPTY.classLoader)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MvpViewSavedState> {
            override fun createFromParcel(parcel: Parcel) = MvpViewSavedState(parcel)
            override fun newArray(size: Int): Array<MvpViewSavedState?> = arrayOfNulls(size)
        }
    }
}
