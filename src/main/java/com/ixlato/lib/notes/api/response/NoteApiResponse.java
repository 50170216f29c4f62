/*
 * Adds one note, parsed from the JSON key note, to the base response fields.
 */
package com.ixlato.lib.notes.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.notes.model.DhNote;
import com.squareup.moshi.Json;

public class NoteApiResponse extends DhBaseApi2Response {

    @Json(name = "note")
    private DhNote note;

    public DhNote getNote() {
        return note;
    }
}
