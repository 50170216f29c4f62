/*
 * Uploads the head of the local upload queue whenever the device is connected, and clears it from
 * local storage once the server accepts it. The repository's queue is cut down to its first item
 * and converted to a DhMediaLibItemImpl. That stream is then combined with connected-network
 * events. A shared set of local ids stops an item from being started again while it is uploading
 * or after it has succeeded. On success the queue row and its local files are deleted. On failure
 * the id is released, so a later event can retry it.
 */
package com.ixlato.lib.medialibrary.api.services;

import android.content.Context;
import android.net.NetworkInfo;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.api.PcMediaLibraryApiClientUpload;
import com.ixlato.lib.medialibrary.models.DhMediaLibItemImpl;
import com.ixlato.lib.medialibrary.models.db.IDhMediaLibItemRepository;

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity;
import com.github.pwittchen.reactivenetwork.library.rx2.ConnectivityPredicate;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;

import io.reactivex.Observable;

import timber.log.Timber;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PcMediaLibraryUploader {
    private static final String TAG = "MediaLibraryUploader";

    private final IDhMediaLibItemRepository repository;
    private final PcMediaLibraryApiClientUpload client;
    private final Observable<Connectivity> connectivityObservable;
    private final Observable<DhMediaLibItemImpl> itemToUploadObservable;
    /**
     * An id is added just before its upload starts and removed only if the upload fails. A
     * succeeded id stays here for the life of this uploader.
     */
    private final Set<String> startedLocalIds = Collections.synchronizedSet(new HashSet<>());

    public PcMediaLibraryUploader(Context context, IDhMediaLibItemRepository repository) {
        this.repository = repository;

        // Only CONNECTED states pass, so losing the network emits nothing and does not by itself
        // cancel a running upload.
        connectivityObservable = ReactiveNetwork
                .observeNetworkConnectivity(context)
                .filter(ConnectivityPredicate.hasState(NetworkInfo.State.CONNECTED));

        client = new PcMediaLibraryApiClientUpload();

        // Empty lists are dropped so get(0) never runs on an empty list. Only the head of the
        // queue is taken, and distinctUntilChanged skips a head equal to the last one (the list
        // changes while it uploads), so one item is not uploaded twice.
        itemToUploadObservable = repository.getMediaItemsToUpload()
                .filter(mediaItems -> !DhUtils.isEmpty(mediaItems))
                .map(mediaItems -> mediaItems.get(0))
                .distinctUntilChanged()
                .map(dbItem -> new DhMediaLibItemImpl.Builder()
                        .notes(dbItem.getNotes())
                        .thumbnailUrl(dbItem.getThumbnailUrl())
                        .url(dbItem.getUrl())
                        .type(dbItem.getType())
                        .filePath(dbItem.getFilePath())
                        .thumbnailFilePath(dbItem.getThumbnailFilePath())
                        .compressed(dbItem.isCompressed())
                        .remoteId(dbItem.getRemoteId())
                        .localId(dbItem.getLocalId().toString())
                        .build());
    }

    /**
     * Emits each item that uploaded successfully. A new connectivity event and a new queue head
     * each start an upload of the latest item, unless it is uploading or already uploaded.
     */
    public Observable<DhMediaLibItemImpl> initUploading() {
        // combineLatest waits until both streams have emitted, then re-emits the latest head on
        // every new event from either one. For example, a reconnect while item 5 is still queued
        // emits item 5 again, and the filter lets it through only if an earlier attempt failed and
        // released its id.
        return Observable.combineLatest(connectivityObservable, itemToUploadObservable,
                (connectivity, mediaLibItem) -> mediaLibItem)
                .filter(mediaItem -> startedLocalIds.add(String.valueOf(mediaItem.getLocalId())))
                .flatMap(mediaItem -> {
                    File itemToUpload = new File(mediaItem.getFilePath());

                    File thumbToUpload = null;
                    String thumbPath = mediaItem.getThumbnailFilePath();

                    // A null or empty thumbnail path leaves thumbToUpload null, which makes the
                    // client use the overload without a thumbnail part.
                    if (!DhUtils.isEmpty(thumbPath)) {
                        thumbToUpload = new File(thumbPath);
                    }

                    Timber.tag(TAG).d("Uploading mediaItem: %s", mediaItem);

                    return client.upload(itemToUpload, thumbToUpload, mediaItem.getNotes())
                            .map(uploadResponse -> {
                                // The queue row is deleted synchronously, blocking until the
                                // repository completes. This runs before the files are touched and
                                // before the item is emitted. If it throws, the error handler
                                // below treats the whole upload as failed.
                                repository.deleteByLocalId(String.valueOf(mediaItem.getLocalId())).blockingAwait();

                                File internalFile = null;
                                boolean internalDeleted = false;

                                if (!DhUtils.isEmpty(mediaItem.getFilePath())) {

                                    internalFile = new File(mediaItem.getFilePath());
                                    // File.delete returns false instead of throwing when the file
                                    // is missing, so the results are only logged.
                                    internalDeleted = internalFile.delete();
                                }

                                File thumbFile = null;
                                boolean thumbDeleted = false;

                                if (!DhUtils.isEmpty(mediaItem.getThumbnailFilePath())) {

                                    thumbFile = new File(mediaItem.getThumbnailFilePath());
                                    thumbDeleted = thumbFile.delete();
                                }

                                Timber.tag(TAG).d(
                                        "Internal file %s deleted: %s\n" +
                                                "Thumbnail file: %s deleted: %s",
                                        internalFile, internalDeleted,
                                        thumbFile, thumbDeleted);

                                // Emitting the item tells the subscriber that this upload
                                // finished; its id stays in startedLocalIds.
                                return mediaItem;
                            })
                            .onErrorResumeNext((Throwable throwable) -> {
                                Timber.tag(TAG).e(throwable, "Error uploading items: %s", mediaItem);
                                // Releasing the id lets the same item pass the filter on the next
                                // event. The error is logged and replaced by an empty stream, so
                                // one failed upload does not end the outer stream.
                                startedLocalIds.remove(String.valueOf(mediaItem.getLocalId()));
                                return Observable.empty();
                            });
                });
    }
}
