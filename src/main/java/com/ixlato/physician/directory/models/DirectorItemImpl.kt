/*
 * Models one directory entry that Moshi reads from JSON under the names in Keys, and that can be
 * passed between Android components as a Parcelable. writeToParcel writes the six strings in a
 * fixed order and CREATOR reads them back in that same order, so adding or reordering a field
 * means changing both together. The getters return the stored nullable values unchanged; only
 * isGroup and isMessageable derive anything.
 */
package com.ixlato.physician.directory.models

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.ixlato.lib.component.utils.DhUtils
import com.squareup.moshi.Json

internal data class DirectorItemImpl constructor(
        @Json(name = Keys.TYPE)
        private val type: String? = null,
        @Json(name = Keys.ID)
        private val id: String? = null,
        @Json(name = Keys.NAME)
        private val name: String? = null,
        @Json(name = Keys.DIRECTORY_GROUP_ID)
        private val directoryGroupId: String? = null,
        @Json(name = Keys.DIRECTORY_GROUP_NAME)
        private val directoryGroupName: String? = null,
        @Json(name = Keys.USER_ID)
        private val userId: String? = null
) : IDirectoryItem {

    override fun getType(): String? = type

    override fun getId(): String? = id

    override fun getName(): String? = name

    override fun getDirectoryGroupId(): String? = directoryGroupId

    override fun getDirectoryGroupName(): String? = directoryGroupName

    override fun getUserId(): String? = userId

    /**
     * True only when type is exactly "group". Case matters, so "Group" gives false, and a null
     * type also gives false.
     */
    override fun isGroup(): Boolean = TextUtils.equals(type, "group")

    override fun isMessageable(): Boolean = !DhUtils.isEmpty(userId)

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order must match the readString calls in createFromParcel one for one, or values land
     * in the wrong fields.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(directoryGroupId)
        dest.writeString(directoryGroupName)
        dest.writeString(userId)
    }

    interface Keys {
        companion object {
            const val TYPE = "type"
            const val ID = "id"
            const val NAME = "name"
            const val DIRECTORY_GROUP_ID = "directory_group_id"
            const val DIRECTORY_GROUP_NAME = "directory_group_name"
            const val USER_ID = "user_id"
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DirectorItemImpl> = object : Parcelable.Creator<DirectorItemImpl> {
            override fun createFromParcel(source: Parcel): DirectorItemImpl {
                return DirectorItemImpl(
                        type = source.readString(),
                        id = source.readString(),
                        name = source.readString(),
                        directoryGroupId = source.readString(),
                        directoryGroupName = source.readString(),
                        userId = source.readString())
            }

            override fun newArray(size: Int): Array<DirectorItemImpl?> {
                return arrayOfNulls(size)
            }
        }
    }
}
