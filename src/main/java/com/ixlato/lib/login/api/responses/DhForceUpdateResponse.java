/*
 * Holds the server's minimum-supported-version reply: whether an update is forced, the store URL
 * and the version string. Gson fills these from the keys in Keys.
 */
package com.ixlato.lib.login.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DhForceUpdateResponse extends DhBaseApi2Response {

    public interface Keys {
        String FORCE_UPDATE = "force_update";
        String PLAY_STORE_URL = "play_store_url";
        String ANDROID_VERSION = "android_version";
    }

    /**
     * This is a primitive, so it stays false when the reply lacks force_update, while the two
     * strings stay null instead.
     */
    @Expose
    @SerializedName( Keys.FORCE_UPDATE )
    private boolean forceUpdate;

    @Expose
    @SerializedName( Keys.PLAY_STORE_URL )
    private String storeUrl;

    @Expose
    @SerializedName( Keys.ANDROID_VERSION )
    private String version;

    public String getStoreUrl() {
        return storeUrl;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForceUpdate(){
        return forceUpdate;
    }
}
