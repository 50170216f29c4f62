package com.ixlato.physician.directory.api.responses;

import com.ixlato.physician.directory.models.DirectoryTypeImpl;
import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of a directory, {types: [{name, value}]}: the name is the tab title, the value the type
 * its list is fetched with.
 */
public class DirectoryTypeResponse {

    @Json(name = "types")
    private List<DirectoryTypeImpl> types;

    public ArrayList<DirectoryTypeImpl> getTypes() {
        return types == null ? new ArrayList<DirectoryTypeImpl>() : new ArrayList<>(types);
    }
}
