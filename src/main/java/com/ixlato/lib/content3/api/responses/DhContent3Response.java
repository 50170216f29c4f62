/*
 * Gson target for a content response. getContent returns the parsed record as a DhContent3, or
 * null when the key is absent, and DhContent3Client maps the stream to it.
 */
package com.ixlato.lib.content3.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.content3.models.DhContent3;

/**
 * The envelope {"content": {...}} of one DhContent3.
 */
public class DhContent3Response extends DhBaseApi2Response {
    @Expose @SerializedName("content") private DhContent3Impl content;

    public DhContent3 getContent() {
        return content;
    }
}
