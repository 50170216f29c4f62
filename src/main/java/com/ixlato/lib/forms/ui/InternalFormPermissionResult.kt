/*
 * Bundles the arguments of a permission-result callback into a Parcelable value. A data class
 * would compare array properties by reference, so equals and hashCode are overridden to compare
 * the permission and grant arrays by content. The Parcel layout is the request code, then the
 * string array, then the int array.
 */
package com.ixlato.lib.forms.ui

import android.os.Parcel
import android.os.Parcelable

data class InternalFormPermissionResult(val requestCode: Int, val permissions: Array<out String>, val grantResults: IntArray): Parcelable {

    /**
     * Equality requires the same request code and element-by-element equal arrays, which matches
     * the fields hashCode combines.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InternalFormPermissionResult) return false

        if (requestCode != other.requestCode) return false
        if (!permissions.contentEquals(other.permissions)) return false
        if (!grantResults.contentEquals(other.grantResults)) return false

        return true
    }

    /**
     * The values are folded with multiplier 31. For example, request code 1 gives (31 + p) * 31 +
     * g, where p and g are the two arrays' content hashes.
     */
    override fun hashCode(): Int {
        var result = requestCode
        result = 31 * result + permissions.contentHashCode()
        result = 31 * result + grantResults.contentHashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(requestCode)
        // writeStringArray and writeIntArray store a length followed by the elements, and the
        // create methods read them back into new arrays.
        parcel.writeStringArray(permissions)
        parcel.writeIntArray(grantResults)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<InternalFormPermissionResult> {
        override fun createFromParcel(parcel: Parcel): InternalFormPermissionResult {
            // These reads must follow the same order as writeToParcel: int, string array, int
            // array.
            return InternalFormPermissionResult(
                parcel.readInt(),
                parcel.createStringArray(),
                parcel.createIntArray()
            )
        }

        override fun newArray(size: Int): Array<InternalFormPermissionResult?> {
            return arrayOfNulls(size)
        }
    }
}
