/*
 * Holds one environment's base URL, optional feedback URL and optional OAuth config. It converts
 * these to and from JSON through a Gson instance that is limited to @Expose fields. It also writes
 * them to and reads them from Parcels so they can travel in intents. The parcel constructor must
 * read the fields in the same order that writeToParcel writes them.
 */
package com.ixlato.lib.login.environment

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.login.DhLoginOAuthConfig
import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken

/**
 * Configuration for the environment that the app shall use.
 */
data class DhLoginEnvironment(
    @SerializedName("url")
    @Expose
    val url: String,

    @SerializedName("feedback_url")
    @Expose
    val feedbackUrl: String?,

    @SerializedName("authorization_oauth")
    @Expose
    val oAuthConfig: DhLoginOAuthConfig?
) : Parcelable {

    val toJson : String
        get() = gson.toJson(this, this::class.java)

    /**
     * Reads url, then feedbackUrl, then oAuthConfig, matching the order used by writeToParcel; the
     * !! throws if the first string in the parcel is null.
     */
    @SuppressLint("ParcelClassLoader")
    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString(),
        source.readParcelable<DhLoginOAuthConfig>(
            DhLoginOAuthConfig::class.java.classLoader
        )
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        writeString(feedbackUrl)
        writeParcelable(oAuthConfig, 0)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DhLoginEnvironment> =
            object : Parcelable.Creator<DhLoginEnvironment> {
                override fun createFromParcel(source: Parcel): DhLoginEnvironment =
                    DhLoginEnvironment(source)

                override fun newArray(size: Int): Array<DhLoginEnvironment?> = arrayOfNulls(size)
            }

        private val gson =
            GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()

        /**
         * Runtime Type for List<DhLoginEnvironment>; environmentsFromJson needs it because a plain
         * class literal loses the element type to erasure.
         */
        private val listType = object : TypeToken<List<DhLoginEnvironment>>() {}.type

        @JvmStatic
        fun environmentFromJson (json: String): DhLoginEnvironment =
            gson.fromJson(json, DhLoginEnvironment::class.java)

        @JvmStatic
        fun environmentsFromJson (jsonArray: String): List<DhLoginEnvironment> =
            gson.fromJson(jsonArray, listType)
    }
}
