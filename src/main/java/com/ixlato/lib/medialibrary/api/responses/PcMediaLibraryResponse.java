/*
 * Gson model for the uploads listing. It reads the uploads array into a list of media items, on
 * top of the fields of the shared base response.
 */
package com.ixlato.lib.medialibrary.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.medialibrary.models.DhMediaLibItemImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PcMediaLibraryResponse extends DhBaseApi2Response {

    @SerializedName("uploads")
    @Expose
    private ArrayList<DhMediaLibItemImpl> mediaItems;

    /**
     * This is null when the response has no uploads field.
     */
    public ArrayList<DhMediaLibItemImpl> getMediaItems() {
        return mediaItems;
    }
}
