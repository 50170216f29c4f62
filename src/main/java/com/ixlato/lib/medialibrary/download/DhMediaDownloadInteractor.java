/*
 * Turns a media item into a download through Rx2Downloader. It builds a notification title from a
 * string resource and the item's original filename or URL segment. It then starts the download
 * with the item's URL, filename, type and the provider's headers. Only results whose local file
 * name contains the item's base name are passed on. Each passing result gets the item attached
 * with setItem, and the helper's completion snackbar reads it back from there.
 */
package com.ixlato.lib.medialibrary.download;

import android.content.Context;
import android.net.Uri;

import com.ixlato.lib.medialibrary.DhMediaLibSingleton;
import com.ixlato.lib.medialibrary.R;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.rx2.downloader2.Rx2Downloader;

import io.reactivex.ObservableSource;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

public class DhMediaDownloadInteractor implements DhMediaDownloadHelper.Interactor {

    /**
     * Application context, so the interactor does not keep a fragment's or activity's context.
     */
    private final Context context;
    private final Rx2Downloader downloader;
    private final DhMediaLibSingleton.DownloadHeaderProvider headerProvider;

    public DhMediaDownloadInteractor(Context context, Rx2Downloader downloader,
            DhMediaLibSingleton.DownloadHeaderProvider headerProvider) {
        this.downloader = downloader;
        this.headerProvider = headerProvider;
        this.context = context.getApplicationContext();
    }

    /**
     * Takes the shared downloader and the header provider from the library singleton; headers are
     * still read from the provider on each download.
     */
    public DhMediaDownloadInteractor(Context context) {
        this(context, Rx2Downloader.getInstance(context.getApplicationContext()),
                DhMediaLibSingleton.getInstance().getDownloadHeaderProvider());
    }

    /**
     * A last segment without a dot is returned whole. Example: "/Download/report-1.pdf" gives
     * "report-1".
     */
    private String getFileNameNoExtension(String path) {
        Uri uri = Uri.parse(path);
        String fileName = uri.getLastPathSegment();
        int dotIndex = fileName.lastIndexOf(".");
        // lastIndexOf finds the final dot, so "a.tar.gz" gives "a.tar".
        return dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
    }

    /**
     * Prefers the original filename. A null or empty name falls back to the URL's last segment, so
     * "/media/photo.jpg" gives "photo.jpg".
     */
    private String getNotificationTitleName(IDhMediaLibItem mediaLibItem) {
        String title = mediaLibItem.getOriginalFilename();

        if ((title == null) || title.isEmpty()) {
            Uri uri = Uri.parse(mediaLibItem.getUrl());
            return uri.getLastPathSegment();
        }

        return title;
    }

    @Override
    public Observable<Rx2Downloader.Result> download(final IDhMediaLibItem mediaLibItem) {
        // Wrapping the item in just and flatMap defers the title and header lookup until
        // subscription, so they run on the scheduler the helper composes in.
        return Observable.just(mediaLibItem)
                .flatMap(new Function<IDhMediaLibItem, ObservableSource<Rx2Downloader.Result>>() {
                    @Override
                    public Observable<Rx2Downloader.Result> apply(
                            final IDhMediaLibItem mediaLibItem) {
                        String title = context.getString(R.string.dh_media_download_notification_title,
                                getNotificationTitleName(mediaLibItem));

                        return downloader.download(title, mediaLibItem.getUrl(),
                                mediaLibItem.getOriginalFilename(), mediaLibItem.getType(),
                                headerProvider.getMediaLibDownloadHeaders())
                                // Only pass on results whose local file belongs to this item
                                .filter(new Predicate<Rx2Downloader.Result>() {
                                    @Override
                                    public boolean test(Rx2Downloader.Result result) {
                                        // A missing original name falls back to the URL's last
                                        // segment; a name without a dot is used whole.
                                        // Matching uses contains, so "report-1" still matches
                                        // "report.pdf".
                                        String itemFileName = getNotificationTitleName(mediaLibItem);
                                        // Strips only the last extension, the same way
                                        // getFileNameNoExtension does, so both sides are compared
                                        // as base names.
                                        int dotIndex = itemFileName.lastIndexOf(".");
                                        if (dotIndex >= 0) {
                                            itemFileName = itemFileName.substring(0, dotIndex);
                                        }
                                        String downloadFileName = getFileNameNoExtension(
                                                result.getLocalPath());

                                        // Example: the item "photo.jpg" and a local path ending
                                        // "photo-1.jpg" give "photo" inside "photo-1", so the
                                        // result passes.
                                        if (downloadFileName.contains(itemFileName)) {
                                            // The item is attached only on a match, so every
                                            // result emitted downstream carries its item.
                                            result.setItem(mediaLibItem);
                                            return true;
                                        }

                                        // Non-matching results are dropped and never reach the
                                        // view.
                                        return false;
                                    }
                                });
                    }
                });
    }
}
