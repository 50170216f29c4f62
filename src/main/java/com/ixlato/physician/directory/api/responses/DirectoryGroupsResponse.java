package com.ixlato.physician.directory.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.physician.directory.models.DirectorItemImpl;
import com.ixlato.physician.directory.models.IDirectoryItem;
import com.squareup.moshi.Json;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of directory items (people, departments, groups): {items: [...], pagination}. The
 * pagination comes from the base response; it is null where the list is not paged.
 */
public class DirectoryGroupsResponse extends DhBaseApi2Response {

    @Json(name = "items")
    private List<DirectorItemImpl> items;

    /**
     * A new list on every call, so callers may change it; never null.
     */
    public ArrayList<IDirectoryItem> getItems() {
        return items == null ? new ArrayList<IDirectoryItem>() : new ArrayList<IDirectoryItem>(items);
    }
}
