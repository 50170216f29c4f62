/*
 * A Room entity for one cached user row that also travels between Android components as a
 * Parcelable, with most fields kept as raw strings. Its two JSON columns are parsed into maps only
 * when first looked up. Its flag-like columns count as set only when they hold exactly "1".
 */
package com.ixlato.lib.profile.data

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.ixlato.lib.api2.moshi.toJsonMap

@Entity(tableName = "mega_user")
data class MegaUser constructor(
    @PrimaryKey
    @ColumnInfo(name = "id")
    val id: Int?,
    @ColumnInfo(name = "module_id")
    val moduleId: String? = null,
    @ColumnInfo(name = "module_name")
    val moduleName: String? = null,
    @ColumnInfo(name = "first_name")
    val firstName: String? = null,
    @ColumnInfo(name = "middle_name")
    val middleName: String? = null,
    @ColumnInfo(name = "last_name")
    val lastName: String? = null,
    @ColumnInfo(name = "full_name")
    val fullName: String? = null,
    @ColumnInfo(name = "username")
    val username: String? = null,
    @ColumnInfo(name = "email")
    val email: String? = null,
    @ColumnInfo(name = "accepted_terms")
    val acceptedTerms: String? = null,
    @ColumnInfo(name = "must_change_password")
    val mustChangePassword: String? = null,
    @ColumnInfo(name = "test_user")
    val testUser: String? = null,
    @ColumnInfo(name = "unread_count")
    val unreadCount: String? = null,


    @ColumnInfo(name = "extra_data")
    val extraDataJson: String? = null,

    @ColumnInfo(name = "full_object")
    val fullObjectJson: String? = null
) : Parcelable {
    companion object {
        /**
         * EMPTY has a null id and leaves every other column null.
         */
        @JvmField
        val EMPTY = MegaUser(null)

        @JvmField
        val CREATOR: Parcelable.Creator<MegaUser> = object : Parcelable.Creator<MegaUser> {
            // Reads values in exactly the order writeToParcel writes them. A leading int of 0
            // means the id was null; any other value means the id follows as a second int.
            override fun createFromParcel(`in`: Parcel): MegaUser {
                return MegaUser(
                    id = if (`in`.readInt() != 0) `in`.readInt() else null,
                    moduleId = `in`.readString(),
                    moduleName = `in`.readString(),
                    firstName = `in`.readString(),
                    middleName = `in`.readString(),
                    lastName = `in`.readString(),
                    fullName = `in`.readString(),
                    username = `in`.readString(),
                    email = `in`.readString(),
                    acceptedTerms = `in`.readString(),
                    mustChangePassword = `in`.readString(),
                    testUser = `in`.readString(),
                    unreadCount = `in`.readString(),
                    extraDataJson = `in`.readString(),
                    fullObjectJson = `in`.readString()
                )
            }

            override fun newArray(size: Int): Array<MegaUser?> {
                return arrayOfNulls<MegaUser?>(size)
            }
        }
    }

    @delegate:Ignore
    private val extraDataMap: Map<String, Any?>? by lazy(LazyThreadSafetyMode.NONE) {
        extraDataJson?.toJsonMap()
    }
    @delegate:Ignore
    private val fullObjectMap: Map<String, Any?>? by lazy(LazyThreadSafetyMode.NONE) {
        fullObjectJson?.toJsonMap()
    }

    /**
     * Returns null when extraDataJson is null or when the key is absent from its parsed map.
     */
    fun getExtraDataValue(key: String): Any? {
        return extraDataMap?.let { it[key] }
    }

    /**
     * Looks keys up in the parsed full_object JSON. The extra_data key is refused with
     * IllegalArgumentException, so callers must use getExtraDataValue for it.
     */
    fun getMainValue(key: String): Any? {
        if (key == "extra_data") {
            throw IllegalArgumentException("Do not call with the key: extra_data, use the method getExtraDataValue")
        }
        return fullObjectMap?.let { it[key] }
    }

    /**
     * Only the exact string "1" counts, so "true", "0" or null all give false; the two methods
     * below follow the same rule.
     */
    fun hasAcceptedTerms() = acceptedTerms == "1"

    fun hasChangePassword() = mustChangePassword == "1"

    fun isTestUser() = testUser == "1"

    override fun describeContents() = 0
    /**
     * Field order here must match createFromParcel: for example, id 7 writes 1 then 7, while a
     * null id writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        // A leading flag marks whether the nullable id follows
        if (id != null) {
            writeInt(1)
            writeInt(id)
        } else {
            writeInt(0)
        }
        writeString(moduleId)
        writeString(moduleName)
        writeString(firstName)
        writeString(middleName)
        writeString(lastName)
        writeString(fullName)
        writeString(username)
        writeString(email)
        writeString(acceptedTerms)
        writeString(mustChangePassword)
        writeString(testUser)
        writeString(unreadCount)
        writeString(extraDataJson)
        writeString(fullObjectJson)
    }
}
