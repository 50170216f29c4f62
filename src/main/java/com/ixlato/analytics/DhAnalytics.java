package com.ixlato.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Entry point of the analytics queue: events are stored through the repository of
 * {@link DhAnalyticsSingleton} and uploaded later by {@link DhAnalyticsInteractor}.
 */
public final class DhAnalytics {

    /** WorkManager's shortest period for periodic work. */
    private static final long TASK_PERIOD_MINUTES = 15;

    private DhAnalytics() {
    }

    /**
     * Queues one event with the current time and the token provider's arbitrary post data.
     * Nothing is stored when no repository exists (send types BLOCK and BATCH).
     */
    public static void logEvent(String eventName, String eventData, String authToken, String userId) {
        DhAnalyticsSingleton singleton = DhAnalyticsSingleton.getInstance();
        DhAnalyticsRepository repository = singleton == null ? null : singleton.getRepository();
        if (repository == null) {
            logD("No analytics repository, event %s not stored", eventName);
            return;
        }
        JsonObject postData = singleton.getArbitraryPostData();

        DhAnalyticEvent event = new DhAnalyticEvent();
        event.setEventName(eventName);
        event.setEventData(eventData);
        event.setTimestampMilliseconds(System.currentTimeMillis());
        event.setAuthToken(authToken);
        event.setUserId(userId);
        event.setArbitraryPostData(postData == null ? null : postData.toString());

        repository.saveEvent(event)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                        logD("Event %s stored", eventName);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        LogE(throwable, "Error storing analytics event");
                    }
                });
    }

    /**
     * Schedules {@link DhAnalyticsWorker} to upload the queue periodically while a network is
     * connected; one schedule per app, kept when it already exists.
     */
    public static void setupTask(Context context, WorkManager workManager) {
        String tag = DhAnalyticsWorker.getTaskTag(context);
        PeriodicWorkRequest request =
                new PeriodicWorkRequest.Builder(DhAnalyticsWorker.class, TASK_PERIOD_MINUTES, TimeUnit.MINUTES)
                        .setConstraints(new Constraints.Builder()
                                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                                .build())
                        .addTag(tag)
                        .build();
        workManager.enqueueUniquePeriodicWork(tag, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Debug log, written only when the singleton was built with debug on.
     */
    public static void logD(String format, Object... args) {
        DhAnalyticsSingleton singleton = DhAnalyticsSingleton.getInstance();
        if (singleton != null && singleton.isDebug()) {
            Timber.tag("DhAnalytics").d(format, args);
        }
    }

    public static void LogE(Throwable throwable, String message) {
        Timber.tag("DhAnalytics").e(throwable, message);
    }
}
