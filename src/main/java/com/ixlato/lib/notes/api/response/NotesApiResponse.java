/*
 * Adds the notes list, parsed from the JSON key notes, to the base response; it stays null when
 * that key is absent.
 */
package com.ixlato.lib.notes.api.response;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.notes.model.DhNote;
import com.squareup.moshi.Json;

import java.util.List;

public class NotesApiResponse extends DhBaseApi2Response {
    @Json(name = "notes")
    private List<DhNote> notes;

    public List<DhNote> getNotes() {
        return notes;
    }
}
