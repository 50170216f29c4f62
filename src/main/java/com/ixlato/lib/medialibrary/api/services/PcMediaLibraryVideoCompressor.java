/*
 * Compresses the head of the repository's compress queue and saves the result. The first item of
 * each new non-empty list is handed to VideoTranscoderObservable. For each file the transcoder
 * emits, the item is marked compressed, its path is switched to that file if it exists, and the
 * item is saved by local id. After the transcoder completes and every save finishes, the item is
 * emitted once. Each stage is put on the injected scheduler through compose.
 */
package com.ixlato.lib.medialibrary.api.services;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemDb;
import com.ixlato.lib.medialibrary.models.db.IDhMediaLibItemRepository;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import timber.log.Timber;

public class PcMediaLibraryVideoCompressor {

    private final IDhMediaLibItemRepository repository;
    private final IObservableSchedulerRx2 scheduler;

    public PcMediaLibraryVideoCompressor(IDhMediaLibItemRepository repository,
                                         IObservableSchedulerRx2 scheduler) {
        this.repository = repository;
        this.scheduler = scheduler;
    }

    /**
     * Errors from the transcoder or the save are not handled here, so they end the returned
     * stream.
     */
    public Observable<DhMediaLibItemDb> initCompression() {
        return repository.getMediaItemsToCompress()
                .compose(scheduler.<List<DhMediaLibItemDb>>schedule())
                .distinctUntilChanged()
                .filter(mediaItems -> !DhUtils.isEmpty(mediaItems))
                .map(mediaItems -> mediaItems.get(0))
                .flatMap(item ->
                        VideoTranscoderObservable.createObservable(item.getFilePath())
                                .compose(scheduler.<File>schedule())
                                .flatMapCompletable(file -> {
                                    // The same item object is changed in place and saved, so the
                                    // emitted item carries the new path and flag.
                                    Timber.d("marking media item as compressed %s", item);

                                    item.setCompressed(true);
                                    // A null or missing output file keeps the original path, but
                                    // the item is still marked compressed.
                                    if (file != null && file.exists()) {
                                        item.setFilePath(file.getAbsolutePath());
                                    }

                                    return repository
                                            .saveByLocalId(item)
                                            .compose(scheduler.scheduleCompletable());
                                })
                                .andThen(Observable.just(item))
                );
    }
}
