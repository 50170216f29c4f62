/*
 * Loads the top-level category list through a DhContent3Client, and searches within it by a
 * searchId. The no-argument constructor uses the client from DhContent3Singleton, while the other
 * accepts a client from the caller.
 */
package com.ixlato.lib.content3.ui.category;

import com.ixlato.lib.content3.DhContent3Singleton;
import com.ixlato.lib.content3.api.DhContent3Client;
import com.ixlato.lib.content3.models.DhCategory3;
import com.ixlato.lib.content3.models.DhCategory3Top;

import io.reactivex.Observable;

import java.util.List;

public class DhCategory3TopInteractor implements DhCategory3Contract.Interactor {

    private DhContent3Client client;

    public DhCategory3TopInteractor() {
        this(DhContent3Singleton.getInstance().getClient());
    }

    public DhCategory3TopInteractor(DhContent3Client client) {
        this.client = client;
    }

    @Override
    public Observable<DhCategory3Top> getCategory() {
        // Takes no id; the top-level list is always the one requested.
        return client.getTopCategories();
    }

    @Override
    public Observable<List<DhCategory3>> searchItems(String searchId, String query) {
        return client.searchCategories(searchId, query);
    }
}
