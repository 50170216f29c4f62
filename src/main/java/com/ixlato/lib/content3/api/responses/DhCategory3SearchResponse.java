/*
 * Gson target for a category search response, which DhContent3Client.searchCategories unwraps to
 * its item list.
 */
package com.ixlato.lib.content3.api.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.content3.models.DhCategory3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The envelope {"items": [...]} of a category search.
 */
public class DhCategory3SearchResponse extends DhBaseApi2Response {
    @Expose @SerializedName("items") private List<DhCategory3Impl> items;

    public List<DhCategory3> getItems() {
        // A missing items key gives an empty list. Otherwise each call returns a new list, so
        // callers may change it without touching the parsed one.
        return items == null ? Collections.<DhCategory3>emptyList() : new ArrayList<DhCategory3>(items);
    }
}
