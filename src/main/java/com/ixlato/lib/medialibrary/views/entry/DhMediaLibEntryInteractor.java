/*
 * Carries out delete and edit for one media item, either in the local database or through the
 * remote API. An empty remote id marks a local-only item: delete removes it from the repository by
 * local id. Edit goes local whenever the item is a DhMediaLibItemDb and remote otherwise. Remote
 * calls turn the response's success flag into completion, an error or a Boolean. The no-argument
 * constructor builds a real API client and repository, and the other constructor takes them as
 * parameters.
 */
package com.ixlato.lib.medialibrary.views.entry;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.api.PcMediaLibraryApiClient;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemDb;
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemRepository;
import com.ixlato.lib.medialibrary.models.db.IDhMediaLibItemRepository;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Interactor that works with either the local database or the remote web api
 */
public class DhMediaLibEntryInteractor implements DhMediaLibEntryContract.Interactor {

    private final PcMediaLibraryApiClient client;
    private final IDhMediaLibItemRepository repository;

    public DhMediaLibEntryInteractor(final PcMediaLibraryApiClient client,
                                     final IDhMediaLibItemRepository repository) {
        this.client = client;
        this.repository = repository;
    }

    public DhMediaLibEntryInteractor() {
        this(new PcMediaLibraryApiClient(),
                new DhMediaLibItemRepository());
    }

    @Override public Completable deleteItem(final IDhMediaLibItem mediaLibItem) {
        // handle deletion of items locally
        if (DhUtils.isEmpty(mediaLibItem.getRemoteId())) {
            // The cast runs right away, because the argument of Observable.just is evaluated at
            // call time, so an item with no remote id that is not a DhMediaLibItemDb throws
            // ClassCastException before any stream exists.
            return Observable.just((DhMediaLibItemDb) mediaLibItem)
                    .flatMapCompletable(new Function<DhMediaLibItemDb, CompletableSource>() {
                        @Override
                        public CompletableSource apply(DhMediaLibItemDb dhMediaLibItemDb) {
                            // The repository takes the local id as a String, hence String.valueOf.
                            return repository.deleteByLocalId(String.valueOf(dhMediaLibItemDb.getLocalId()));
                        }
                    });
        } else {
            // handle deletion of items stored on the web client
            return client.delete(mediaLibItem.getRemoteId())
                .flatMapCompletable(new Function<DhSuccessApi2Response, CompletableSource>() {
                    @Override
                    public CompletableSource apply(final DhSuccessApi2Response response) {
                        // A response with isSuccess false becomes an error whose message includes
                        // the item's toString, so a failed remote delete reaches the presenter's
                        // onError and not onComplete.
                        return response.isSuccess() ? Completable.complete()
                                : Completable.error(new IllegalStateException("Error cannot delete item: " + mediaLibItem));
                    }
                });
        }
    }

    @Override public Observable<Boolean> editItem(final IDhMediaLibItem mediaLibItem, final String newNotes) {
        // handle editing items stored in local db
        if (mediaLibItem instanceof DhMediaLibItemDb) {
            return Observable.just(mediaLibItem)
                    .map(new Function<IDhMediaLibItem, DhMediaLibItemDb>() {
                        @Override public DhMediaLibItemDb apply(final IDhMediaLibItem dhMediaLibItem) {
                            return (DhMediaLibItemDb) dhMediaLibItem;
                        }
                    })
                    .map(new Function<DhMediaLibItemDb, Boolean>() {
                        @Override public Boolean apply(final DhMediaLibItemDb libItemDb) {
                            // The notes are set on the caller's own instance, which is the same
                            // reference passed to Observable.just, and blockingAwait holds the
                            // worker thread until the save completes. If the save fails, the
                            // stream errors instead of emitting true.
                            libItemDb.setNotes(newNotes);

                            // save in database
                            repository.saveByLocalId(libItemDb).blockingAwait();

                            // set successful edit
                            return true;
                        }
                    });
        }
        // handle editing data off of the web client
        else if (DhUtils.isEmpty(mediaLibItem.getRemoteId())) {
            // Thrown during the call to editItem, not emitted through an Observable, so it reaches
            // whoever called editItem directly.
            throw new IllegalArgumentException("Error cannot update item: " + mediaLibItem);
        }

        return client.edit(mediaLibItem.getRemoteId(), newNotes)
                .map(new Function<DhSuccessApi2Response, Boolean>() {
                    @Override public Boolean apply(final DhSuccessApi2Response response) {
                        // A false response is passed on as a value, not as an error; the presenter
                        // decides what false means.
                        return response.isSuccess();
                    }
                });
    }
}
