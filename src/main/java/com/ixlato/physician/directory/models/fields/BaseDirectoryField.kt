/*
 * Base for directory fields that keeps a type and a name, filled either from JSON or from a
 * parcel. A subclass's parcel constructor must call the Parcel constructor here, so that type and
 * name are read first and match the write order in writeToParcel; any subclass data comes after
 * them. Equality and hashCode use only type and name.
 */
package com.ixlato.physician.directory.models.fields

import android.os.Parcel
import com.squareup.moshi.Json

internal abstract class BaseDirectoryField : IDirectoryField {

    @Json(name = "type")
    private var type: String? = null

    @Json(name = "name")
    private var name: String? = null

    constructor()

    protected constructor(source: Parcel) {
        type = source.readString()
        name = source.readString()
    }

    /**
     * Requires type to be set, because a null type throws here. Fields with equal type strings get
     * the same view item id.
     */
    override fun getViewItemId(): Int = type!!.hashCode()

    override fun getName(): String = name.orEmpty()

    fun setName(name: String) {
        this.name = name
    }

    override fun getType(): String = type.orEmpty()

    fun setType(type: String) {
        this.type = type
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
        dest.writeString(name)
    }

    /**
     * Data held by subclasses is not compared, so two fields with the same type and name are equal
     * even if they are different subclasses.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is BaseDirectoryField) return false

        if (type != other.type) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }
}
