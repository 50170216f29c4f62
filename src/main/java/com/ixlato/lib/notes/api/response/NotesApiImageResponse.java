/*
 * Adds the image string, parsed from the JSON key image, returned after an image upload.
 */
package com.ixlato.lib.notes.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.squareup.moshi.Json;

public class NotesApiImageResponse extends DhBaseApi2Response {
    @Json(name = "image")
    private String image;

    public String getImage() {
        return image;
    }
}
