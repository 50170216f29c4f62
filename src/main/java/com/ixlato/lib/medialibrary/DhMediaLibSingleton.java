/*
 * Holds process-wide media library state: two providers, a download flag, a Room database handle
 * and the upload subscription. setInstance must run before getInstance; it builds a new instance
 * from a Builder that insists on both providers, then disposes the old upload stream and closes
 * the old database. When given a context it also opens the database and starts a video compression
 * pass. initUploading starts, or restarts, a background upload stream, and
 * hasUploadingBeenInitialized reports whether that stream is still subscribed.
 */
package com.ixlato.lib.medialibrary;

import android.content.Context;
import android.content.Intent;

import androidx.room.Room;

import com.ixlato.lib.medialibrary.api.services.PcMediaLibraryUploader;
import com.ixlato.lib.medialibrary.api.services.PcMediaLibraryVideoCompressor;
import com.ixlato.lib.medialibrary.models.DhMediaLibItemImpl;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.medialibrary.models.db.DhMediaLibDatabase;
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemDb;
import com.ixlato.lib.medialibrary.models.db.DhMediaLibItemRepository;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import timber.log.Timber;

public class DhMediaLibSingleton {

    private Disposable uploadDisposable;

    private DhMediaLibDatabase db;

    public static DhMediaLibSingleton getInstance() {

        // Throws rather than returning null, so callers fail fast if setInstance has not run.
        if(ourInstance == null) {
            throw new IllegalStateException("ERROR need to call DhMediaLibSingleton.setInstance()");
        }

        return ourInstance;
    }

    public static void nullSingleton() {
        // Only clears the static reference; the previous instance's upload stream and database are
        // not touched here.
        ourInstance = null;
    }

    public static void setInstance(Context context, Builder builder) {
        // Building first means a missing provider throws before the current instance is torn down,
        // leaving it usable.
        DhMediaLibSingleton newInstance = builder.build();
        if(ourInstance != null) {
            if(ourInstance.uploadDisposable != null) {
                ourInstance.uploadDisposable.dispose();
            }
            if(ourInstance.db != null) {
                ourInstance.db.close();
            }
        }
        ourInstance = newInstance;

        // With a null context the new instance has no database, and getDb returns null.
        if(context != null) {
            ourInstance.db = Room.databaseBuilder(context, DhMediaLibDatabase.class, "medialib-database").build();

            // Compress any videos if needed
            new PcMediaLibraryVideoCompressor(new DhMediaLibItemRepository(), IObservableSchedulerRx2.computation())
                    .initCompression()
                    .compose(IObservableSchedulerRx2.computation().schedule())
                    .subscribe(new Consumer<DhMediaLibItemDb>() {
                                   @Override
                                   public void accept(DhMediaLibItemDb dhMediaLibItemDb) {
                                       Timber.d("compressed item: %s", dhMediaLibItemDb);
                                   }
                               }
                            , new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    Timber.e(throwable, "Error compressing item");
                                }
                            });
        }
    }

    public boolean canDownloadFiles() {
        return canDownloadFiles;
    }

    public DhMediaLibDatabase getDb() {
        return db;
    }

    public DownloadHeaderProvider getDownloadHeaderProvider() {
        return downloadHeaderProvider;
    }

    public MessagingIntentProvider getMessagingIntentProvider() {
        return messagingIntentProvider;
    }

    public boolean hasUploadingBeenInitialized() {
        // True only while a stream started by initUploading is still held and has not been
        // disposed.
        return uploadDisposable != null && !uploadDisposable.isDisposed();
    }

    public void initUploading(Context context) {
        // The uploader is given the application context rather than the caller's own context.
        Context appContext = context.getApplicationContext();
        // A second call disposes the running stream before starting a new one, so at most one
        // upload subscription is held.
        if(uploadDisposable != null && !uploadDisposable.isDisposed()) {
            uploadDisposable.dispose();
            uploadDisposable = null;
        }
        uploadDisposable = new PcMediaLibraryUploader(appContext, new DhMediaLibItemRepository())
                .initUploading()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<DhMediaLibItemImpl>() {
                    @Override
                    public boolean test(DhMediaLibItemImpl dhMediaLibItem) {
                        // EMPTY is compared by identity, so only that exact sentinel is dropped
                        // before logging.
                        return dhMediaLibItem != DhMediaLibItemImpl.EMPTY;
                    }
                })
                .subscribe(new Consumer<DhMediaLibItemImpl>() {
                    @Override
                    public void accept(DhMediaLibItemImpl dhMediaLibItem) {
                        Timber.d("Uploaded item %s", dhMediaLibItem);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Timber.e(throwable, "Error uploading media item");
                    }
                });
    }

    // Singleton stuff
    private static DhMediaLibSingleton ourInstance;

    private boolean canDownloadFiles;

    // Downloads
    private DownloadHeaderProvider downloadHeaderProvider;

    // Message
    private MessagingIntentProvider messagingIntentProvider;

    /**
     * Reached only through Builder.build, after both providers have been checked as non-null.
     */
    private DhMediaLibSingleton(Builder builder) {
        downloadHeaderProvider = builder.downloadHeaderProvider;
        canDownloadFiles = builder.canDownloadFiles;
        messagingIntentProvider = builder.messagingIntentProvider;
    }
    private DhMediaLibSingleton() {};

    public static final class Builder {

        /**
         * Downloads stay disabled unless canDownloadFiles(true) is called on the builder.
         */
        private boolean canDownloadFiles = false;

        private DownloadHeaderProvider downloadHeaderProvider;

        private MessagingIntentProvider messagingIntentProvider;

        public DhMediaLibSingleton build() {
            // Both providers are required; build throws naming the one that is missing, checking
            // the download header provider first.
            if(downloadHeaderProvider == null) {
                throw new IllegalStateException("Error need to call the downloadHeaderProvider and set it up");
            }

            if(messagingIntentProvider == null) {
                throw new IllegalStateException("Error need to call messagingIntentProvider and set it up");
            }
            return new DhMediaLibSingleton(this);
        }

        public Builder canDownloadFiles(boolean canDownloadFiles) {
            this.canDownloadFiles = canDownloadFiles;
            return this;
        }

        public Builder downloadHeaderProvider(DownloadHeaderProvider downloadHeaderProvider) {
            this.downloadHeaderProvider = downloadHeaderProvider;
            return this;
        }

        public Builder messagingIntentProvider(MessagingIntentProvider messagingIntentProvider) {
            this.messagingIntentProvider = messagingIntentProvider;
            return this;
        }
    }

    public interface DownloadHeaderProvider {
        Map<String, String> getMediaLibDownloadHeaders();
    }

    public interface MessagingIntentProvider {
        Intent getMessagingComposeIntent(IDhMediaLibItem mediaLibItem);
    }

}
