/*
 * Holds an OAuth client configuration that Gson reads from JSON through the serialized names, and
 * carries it between components as a Parcelable. The raw grant type string stays private and
 * becomes an OAuthType only when type is read, so an unsupported value is kept until then. Writing
 * to and reading from a Parcel walk the fields in the same fixed order.
 */
package com.ixlato.lib.login

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * This is the OAuth Config
 */

data class DhLoginOAuthConfig(

    @Expose
    @SerializedName("type")
    private val typeString: String,

    @Expose
    @SerializedName("client_id")
    val clientId: String,

    @Expose
    @SerializedName("client_secret")
    val clientSecret: String,

    @Expose
    @SerializedName("redirect_uri")
    val redirectUri: String,

    @Expose
    @SerializedName("authorize_uri")
    val authorizeUri: String,

    @Expose
    @SerializedName("token_uri")
    val tokenUri: String,

    @Expose
    @SerializedName("uses_external_browser")
    val usesExternalBrowser: Boolean,

    @Expose
    @SerializedName("invalid_redirect_url")
    val invalidRedirectUrl: String? = null

) : Parcelable {
    companion object {
        const val JSON_TYPE_IMPLICATE = "implicate_grant_type"
        const val JSON_TYPE_CODE = "authorization_code_grant_type"

        @JvmField
        val CREATOR = object : Parcelable.Creator<DhLoginOAuthConfig> {
            // Reads in the exact order writeToParcel writes. The six required strings throw
            // through !! if null, and the boolean comes back true for any non-zero int.
            override fun createFromParcel(source: Parcel): DhLoginOAuthConfig {
                return DhLoginOAuthConfig(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt() != 0,
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<DhLoginOAuthConfig?> = arrayOfNulls(size)

        }
    }

    /**
     * Computed on each access. For example, "authorization_code_grant_type" maps to
     * AUTHORIZATION_CODE_GRANT_TYPE, while any string other than the two constants throws
     * IllegalArgumentException.
     */
    val type: OAuthType
        get() = when (typeString) {
            JSON_TYPE_IMPLICATE -> OAuthType.IMPLICATE_GRANT_TYPE
            JSON_TYPE_CODE -> OAuthType.AUTHORIZATION_CODE_GRANT_TYPE
            else -> throw java.lang.IllegalArgumentException("Error type: $typeString is not supported")
        }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(typeString)
            writeString(clientId)
            writeString(clientSecret)
            writeString(redirectUri)
            writeString(authorizeUri)
            writeString(tokenUri)
            writeInt(if (usesExternalBrowser) 1 else 0)
            writeString(invalidRedirectUrl)
        }
    }

    /**
     * Each type carries a fixed param string, which callers reach through type.param once
     * typeString has been mapped.
     */
    enum class OAuthType(val param: String) {
        IMPLICATE_GRANT_TYPE("access_token"),
        AUTHORIZATION_CODE_GRANT_TYPE("code")
    }
}
