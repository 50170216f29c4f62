/*
 * Builds the media grid's item list by combining stored items with uploads fetched from the API
 * client. Each time the repository stream emits a changed list of stored items, a new uploads
 * request is made. The response is merged with that stored list into one list for the view. The
 * repository stream drives how often the network is hit.
 */
package com.ixlato.lib.medialibrary.views.grid;

import com.ixlato.lib.medialibrary.api.PcMediaLibraryApiClient;
import com.ixlato.lib.medialibrary.api.responses.PcMediaLibraryResponse;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemDb;
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemRepository;
import com.ixlato.lib.medialibrary.models.db.IDhMediaLibItemRepository;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DhMediaLibGridInteractor implements DhMediaLibGridContract.Interactor {

    private final PcMediaLibraryApiClient client;
    private final IDhMediaLibItemRepository repository;

    public DhMediaLibGridInteractor(PcMediaLibraryApiClient client, IDhMediaLibItemRepository repository) {
        this.client = client;
        this.repository = repository;
    }

    /**
     * Wires in default client and repository instances; the other constructor lets both be
     * supplied from outside.
     */
    public DhMediaLibGridInteractor() {
        this(new PcMediaLibraryApiClient(), new DhMediaLibItemRepository());
    }

    @Override
    public Observable<List<IDhMediaLibItem>> getItems() {
        // distinctUntilChanged drops a stored list equal to the previous one, so an unchanged
        // repository emission triggers no network call. With flatMap, each remaining emission
        // starts its own uploads request, and each result is emitted as it arrives.
        return repository.getMediaItems()
                .distinctUntilChanged()
                .flatMap(new Function<List<DhMediaLibItemDb>, ObservableSource<List<IDhMediaLibItem>>>() {
                    @Override
                    public Observable<List<IDhMediaLibItem>> apply(final List<DhMediaLibItemDb> dbItems) throws Exception {
                        return client.getUploads().map(new Function<PcMediaLibraryResponse, List<IDhMediaLibItem>>() {
                            @Override
                            public List<IDhMediaLibItem> apply(PcMediaLibraryResponse response) throws Exception {
                                // Uploads go first, then stored items: 2 uploads and 3 stored
                                // items give a 5-item list with the uploads at positions 0 and 1.
                                // A null or empty source adds nothing, so both empty yields an
                                // empty list.
                                List<IDhMediaLibItem> items = new ArrayList<>();

                                List<?> mediaItems = response.getMediaItems();
                                if (mediaItems != null && !mediaItems.isEmpty()) {
                                    items.addAll(response.getMediaItems());
                                }

                                if (dbItems != null && !dbItems.isEmpty()) {
                                    items.addAll(dbItems);
                                }

                                return items;
                            }
                        });
                    }
                });
    }

}
