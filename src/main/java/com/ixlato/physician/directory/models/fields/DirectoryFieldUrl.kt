/*
 * A selectable directory field that holds a web address under the type "url". Acting on it opens
 * the address through DhCustomTabHelper, in a custom tab or a fallback. The address is kept in the
 * inherited data property. Parceling is left entirely to the superclass, so the Parcel constructor
 * and writeToParcel stay matched only as long as the superclass's read and write order does.
 */
package com.ixlato.physician.directory.models.fields

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import androidx.core.content.ContextCompat
import com.ixlato.lib.webview.DhCustomTabHelper
import com.ixlato.physician.directory.R

class DirectoryFieldUrl : BaseDirectoryFieldString, Parcelable {

    constructor(url: String, name: String) {
        setType(TYPE)
        setName(name)
        data = url
    }

    constructor(source: Parcel) : super(source)

    override fun isSelectable(): Boolean = true

    /**
     * Opens the page directly and returns null, so the caller gets no Intent to start.
     */
    override fun action(context: Context): Intent? {
        DhCustomTabHelper.launchCustomTabOrFallback(context, data)
        return null
    }

    override fun getIcon(context: Context): Drawable? {
        return ContextCompat.getDrawable(context, R.drawable.dh_ic_globe)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
    }

    companion object {
        /**
         * The type string that the public constructor stores with setType.
         */
        const val TYPE = "url"
        @JvmField
        val CREATOR: Parcelable.Creator<DirectoryFieldUrl> = object : Parcelable.Creator<DirectoryFieldUrl> {
            override fun createFromParcel(source: Parcel): DirectoryFieldUrl {
                return DirectoryFieldUrl(source)
            }

            override fun newArray(size: Int): Array<DirectoryFieldUrl?> {
                return arrayOfNulls(size)
            }
        }
    }
}
