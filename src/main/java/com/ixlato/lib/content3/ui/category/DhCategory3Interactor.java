/*
 * Loads one category by its id, and runs searches, through a DhContent3Client. The one-argument
 * constructor takes the client from DhContent3Singleton, while the two-argument one accepts a
 * client from the caller.
 */
package com.ixlato.lib.content3.ui.category;

import com.ixlato.lib.content3.DhContent3Singleton;
import com.ixlato.lib.content3.api.DhContent3Client;
import com.ixlato.lib.content3.models.DhCategory3;
import com.ixlato.lib.content3.models.DhCategory3Top;

import io.reactivex.Observable;

import java.util.List;

public class DhCategory3Interactor implements DhCategory3Contract.Interactor {

    private DhContent3Client client;
    private String id;

    public DhCategory3Interactor(String id) {
        this(DhContent3Singleton.getInstance().getClient(), id);
    }

    public DhCategory3Interactor(DhContent3Client client, String id) {
        this.client = client;
        this.id = id;
    }

    @Override
    public Observable<DhCategory3Top> getCategory() {
        return client.getCategory(id);
    }

    @Override
    public Observable<List<DhCategory3>> searchItems(String searchId, String query) {
        // Searches by the given searchId, not by the stored category id.
        return client.searchCategories(searchId, query);
    }
}
