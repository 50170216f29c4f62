/*
 * Gson model for an upload reply. It reads the media object into one media item, and getMediaItem
 * returns null when that field is absent.
 */
package com.ixlato.lib.medialibrary.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.medialibrary.models.DhMediaLibItemImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PcMediaLibraryUploadResponse extends DhBaseApi2Response {

    @SerializedName("media")
    @Expose
    private DhMediaLibItemImpl mediaItem;

    public DhMediaLibItemImpl getMediaItem() {
        return mediaItem;
    }
}
