/*
 * Carries an OAuth token reply as five strings, parsed by Gson from the token endpoint and passed
 * between Android components as a Parcelable. Equality, hashing and toString all cover the same
 * five fields. Parceling writes and reads them in one fixed order. There is no public constructor,
 * so instances come from Gson or from CREATOR.
 */
package com.ixlato.lib.login.api.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhLoginOAuthTokenResponse implements Parcelable {

    /**
     * Rebuilds instances from a Parcel through the private constructor, and sizes typed arrays for
     * the framework.
     */
    public static final Creator<DhLoginOAuthTokenResponse> CREATOR = new Creator<DhLoginOAuthTokenResponse>() {
        @Override
        public DhLoginOAuthTokenResponse createFromParcel(Parcel source) {
            return new DhLoginOAuthTokenResponse(source);
        }

        @Override
        public DhLoginOAuthTokenResponse[] newArray(int size) {
            return new DhLoginOAuthTokenResponse[size];
        }
    };

    @SerializedName("access_token")
    @Expose
    private String accessToken;

    /**
     * Gson reads a numeric JSON value into this String, so callers must parse the lifetime
     * themselves.
     */
    @SerializedName("expires_in")
    @Expose
    private String expiresIn;

    @SerializedName("refresh_token")
    @Expose
    private String refreshToken;

    @SerializedName("token_type")
    @Expose
    private String tokenType;

    @SerializedName("user_id")
    @Expose
    private String userId;

    @Override
    public boolean equals( final Object o ) {
        if( this == o ) {
            return true;
        }

        if( o == null || getClass() != o.getClass() ) {
            return false;
        }

        DhLoginOAuthTokenResponse that = (DhLoginOAuthTokenResponse)o;

        // Each field is compared null-safely: two nulls match, a null and a non-null do not, and
        // otherwise String.equals decides.
        if( accessToken != null
            ? !accessToken.equals( that.accessToken )
            : that.accessToken != null ) {
            return false;
        }
        if( expiresIn != null ? !expiresIn.equals( that.expiresIn ) : that.expiresIn != null ) {
            return false;
        }
        if( refreshToken != null
            ? !refreshToken.equals( that.refreshToken )
            : that.refreshToken != null ) {
            return false;
        }
        if( tokenType != null ? !tokenType.equals( that.tokenType ) : that.tokenType != null ) {
            return false;
        }
        return userId != null ? userId.equals( that.userId ) : that.userId == null;

    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Folds the same five fields as equals with the factor 31, treating null as 0, so equal
        // objects hash alike. An instance with every field null hashes to 0.
        int result = accessToken != null ? accessToken.hashCode() : 0;
        result = 31 * result + ( expiresIn != null ? expiresIn.hashCode() : 0 );
        result = 31 * result + ( refreshToken != null ? refreshToken.hashCode() : 0 );
        result = 31 * result + ( tokenType != null ? tokenType.hashCode() : 0 );
        result = 31 * result + ( userId != null ? userId.hashCode() : 0 );
        return result;
    }

    @Override
    public String toString() {
        return "OAuth2AuthorizationResponse{" +
            "accessToken='" + accessToken + '\'' +
            ", expiresIn='" + expiresIn + '\'' +
            ", refreshToken='" + refreshToken + '\'' +
            ", tokenType='" + tokenType + '\'' +
            ", userId='" + userId + '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel( final Parcel out, final int flags ) {
        // This write order must stay identical to the read order in the private constructor,
        // because a Parcel stores values by position, not by name.
        out.writeString( accessToken );
        out.writeString( expiresIn );
        out.writeString( refreshToken );
        out.writeString( tokenType );
        out.writeString( userId );
    }

    private DhLoginOAuthTokenResponse( final Parcel in ) {
        accessToken = in.readString();
        expiresIn = in.readString();
        refreshToken = in.readString();
        tokenType = in.readString();
        userId = in.readString();
    }
}
