package com.ixlato.physician.directory.api.responses;

import com.ixlato.physician.directory.models.fields.IDirectoryField;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * The fields of one directory entry, {fields: [...]}, each read by FieldsDeserializer from its
 * "type". The list is the one Moshi built, so callers may change it in place.
 */
public class DirectoryItemDetailResponse {

    @Json(name = "fields")
    private List<IDirectoryField> fields;

    public List<IDirectoryField> getFields() {
        return fields;
    }
}
