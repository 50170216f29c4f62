/*
 * Runs a user-confirmed media download. downloadItem checks that downloads are enabled and that
 * the item has a URL. It then asks the user to confirm, requests storage permissions, and
 * subscribes to the interactor's download stream once the permission callback fires. Progress, the
 * result and any error go to the attached View through the injected scheduler. onViewAttach must
 * run before a download starts, and onViewDetached disposes pending work and clears the view. The
 * host must forward permission results to onRequestPermissionsResult. Static helpers build the
 * confirmation dialog and a completion snackbar that can open the file.
 */
package com.ixlato.lib.medialibrary.download;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.DhMediaLibSingleton;
import com.ixlato.lib.medialibrary.R;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.rx2.downloader2.Rx2Downloader;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class DhMediaDownloadHelper {

    private Interactor interactor;
    private IObservableSchedulerRx2 scheduler;
    private ErrorHandler errorHandler;

    /**
     * Set by onViewAttach and cleared by onViewDetached, which disposes the subscriptions before
     * nulling it.
     */
    private View view;
    /**
     * Created lazily by addToSubscriptions and nulled by unsubscribe, so a download after a detach
     * starts with a fresh container.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Holds the helper for the latest permission request so onRequestPermissionsResult can route
     * the system callback to it; each new request replaces it.
     */
    private DhMediaDownloadPermissionHelper permissionHelper;
    private Fragment fragment;
    private AppCompatActivity activity;

    /**
     * Casts the fragment's context to AppCompatActivity, so the fragment must be attached to an
     * AppCompatActivity or this throws ClassCastException. The fragment is kept so permissions are
     * requested through it.
     */
    public DhMediaDownloadHelper(Fragment fragment) {
        this(
                new DhMediaDownloadInteractor(fragment.getContext()),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                new ErrorHandler(fragment.getContext()),
                fragment,
                (AppCompatActivity) fragment.getContext()
        );
    }

    public DhMediaDownloadHelper(AppCompatActivity activity) {
        this(
                new DhMediaDownloadInteractor(activity),
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                new ErrorHandler(activity),
                null,
                activity
        );
    }

    /**
     * fragment may be null, in which case permissions go through activity. downloadItem also uses
     * activity as the confirmation dialog's context.
     */
    public DhMediaDownloadHelper(Interactor interactor, IObservableSchedulerRx2 scheduler,
            ErrorHandler errorHandler, Fragment fragment, AppCompatActivity activity) {
        this.interactor = interactor;
        this.scheduler = scheduler;
        this.errorHandler = errorHandler;
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * Reuses the container while it is live and otherwise creates a new one holding this
     * disposable. This keeps disposables out of a disposed CompositeDisposable, which would
     * dispose them immediately.
     */
    private void addToSubscriptions(final Disposable disposable) {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.add(disposable);
        } else {
            compositeDisposable = new CompositeDisposable(disposable);
        }
    }

    /**
     * Both the success path and the error path turn progress off before reporting, so every
     * started download ends with downloadShowProgress(false) unless it is disposed first.
     */
    private void downloadMediaItem(final IDhMediaLibItem mediaLibItem) {
        view.downloadShowProgress(true);

        addToSubscriptions(
                interactor.download(mediaLibItem)
                        .compose(scheduler.schedule())
                        .subscribe(new Consumer<Rx2Downloader.Result>() {
                            @Override
                            public void accept(Rx2Downloader.Result result) {
                                view.downloadShowProgress(false);
                                view.setDownloadedMediaItem(result);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                view.downloadShowProgress(false);
                                view.downloadDisplayError(errorHandler
                                        .handleError(throwable, mediaLibItem), mediaLibItem);
                            }
                        })
        );
    }

    /**
     * Prefers the fragment over the activity, so the result comes back through whichever host
     * issued the request. Once the base handler reports a response, the download starts.
     */
    private void downloadMediaItemPermission(final IDhMediaLibItem mediaLibItem) {
        if (fragment != null) {
            permissionHelper = new DhMediaDownloadPermissionHelper(fragment) {
                @Override
                protected void onPermissionResponse(String[] permissions, String[] grantResults) {
                    downloadMediaItem(mediaLibItem);
                }
            };

            permissionHelper.requestPermission();

        } else if (activity != null) {
            permissionHelper = new DhMediaDownloadPermissionHelper(activity) {
                @Override
                protected void onPermissionResponse(String[] permissions, String[] grantResults) {
                    downloadMediaItem(mediaLibItem);
                }
            };

            permissionHelper.requestPermission();

        } else {
            // Reached only when both the fragment and the activity are null.
            throw new IllegalStateException("Error there is no activity or fragment for the permissions");
        }
    }

    private void unsubscribe() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
            // Nulling after dispose lets addToSubscriptions build a new container on the next
            // download.
            compositeDisposable = null;
        }
    }

    /**
     * Hosts must forward their permission results here. Before any download has asked for
     * permission this does nothing.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onViewAttach(View view) {
        this.view = view;
    }

    public void onViewDetached() {
        unsubscribe();
        view = null;
    }

    /**
     * Only logs and returns when the library singleton has downloads turned off or the item's URL
     * is empty. Otherwise nothing starts until the user taps yes in the dialog, which leads to the
     * permission step.
     */
    public void downloadItem(final IDhMediaLibItem mediaLibItem) {
        if (!DhMediaLibSingleton.getInstance().canDownloadFiles() || DhUtils.isEmpty(mediaLibItem.getUrl())) {
            Timber.e("Error download file downloading has been turned off. Cannot download %s", mediaLibItem);
            return;
        }

        showAskDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadMediaItemPermission(mediaLibItem);
            }
        });
    }

    public static void handleDownloadedFile(final Activity activity, final android.view.View view,
            final Rx2Downloader.Result result) {
        // result.getItem() must hold an IDhMediaLibItem, which the interactor's filter attaches.
        // An empty original filename falls back to the last segment of the URI to open.
        String fileName = ((IDhMediaLibItem) result.getItem()).getOriginalFilename();
        if (DhUtils.isEmpty(fileName)) {
            fileName = result.getUriToOpen().getLastPathSegment();
        }

        final Snackbar snackbar = Snackbar
                .make(view, activity.getString(R.string.dh_media_download_complete, fileName),
                        Snackbar.LENGTH_LONG);
        // The action views the file with its MIME type and grants read access to the receiving
        // app.
        snackbar.setAction(R.string.dh_media_download_complete_action_open, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                openFileIntent.setDataAndType(result.getUriToOpen(), result.getMimeType());
                openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Fall back to the system downloads screen when no app can open the file
                if (!DhUtils.isIntentAvailable(activity, openFileIntent)) {
                    openFileIntent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                }

                // Added after the fallback choice, so it applies to whichever intent is started.
                openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityUtils.startActivity(activity, view, openFileIntent);
            }
        });
        snackbar.show();
    }

    /**
     * The negative button has no listener, so "no" only dismisses. builder.show() creates and
     * shows the dialog before returning it.
     */
    public static Dialog showAskDialog(@NonNull final Context context,
            @NonNull final DialogInterface.OnClickListener onYesClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dh_media_download_dialog_title);
        builder.setMessage(R.string.dh_media_download_dialog_message);
        builder.setNegativeButton(android.R.string.no, null);
        builder.setPositiveButton(android.R.string.yes, onYesClickListener);
        return builder.show();
    }

    /**
     * Logs the failure and turns it into a user message that names the last segment of the item's
     * URL.
     */
    public static class ErrorHandler {

        private Context context;

        public ErrorHandler(Context context) {
            // Keeps only the application context, so the handler does not hold on to an activity.
            this.context = context.getApplicationContext();
        }

        public String handleError(Throwable throwable, IDhMediaLibItem mediaLibItem) {
            Timber.e(throwable, "Error downloading item: %s", mediaLibItem);
            Uri uri = Uri.parse(mediaLibItem.getUrl());
            return context.getString(R.string.dh_media_download_error, uri.getLastPathSegment());
        }
    }

    /**
     * Callbacks the helper invokes: progress true before a download, then progress false followed
     * by either the result or the error.
     */
    public interface View {

        void downloadShowProgress(boolean active);

        void setDownloadedMediaItem(Rx2Downloader.Result result);

        void downloadDisplayError(String message, IDhMediaLibItem mediaLibItem);
    }

    /**
     * Supplies the download stream; the helper composes it with its scheduler before subscribing.
     */
    public interface Interactor {

        Observable<Rx2Downloader.Result> download(IDhMediaLibItem mediaLibItem);
    }
}
