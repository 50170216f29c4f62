/*
 * Entry activity for app links that turns the launch URI into an intent, starts it and then
 * finishes. The work runs on the io scheduler and the result arrives on the main thread. A URI
 * whose authority contains addEvent becomes a calendar insert intent when isIntentAvailable
 * accepts it. Every other URI, and any rejected insert intent, goes to the LinkHandler held by
 * DhAppLinkerSingleton, which must already be initialised. The subscription is kept in a field so
 * onDestroy can dispose it and stop a late result from starting activities after the activity is
 * gone.
 */
package com.ixlato.lib.applinker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;

import androidx.core.app.TaskStackBuilder;

import com.ixlato.lib.component.utils.DhUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Resolves the link this activity was started with to an intent through the
 * {@link DhAppLinkerSingleton.LinkHandler} and launches it.
 */
public class DhAppLinkerShadowActivity extends Activity {

    private static final String ERROR_MESSAGE = "Error on activity to handle the link %s";
    private static final String ADD_EVENT = "addEvent";

    /**
     * Set only when the launch intent carries a URI, and otherwise left null, which onDestroy
     * allows for.
     */
    private Disposable mSubscription;

    private void logError(Throwable throwable, Uri uri) {
        if (throwable == null) {
            Timber.e(ERROR_MESSAGE, (Object) uri);
        } else {
            Timber.e(throwable, ERROR_MESSAGE, uri);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent launchIntent = getIntent();
        if (launchIntent != null && launchIntent.getData() != null) {
            final Uri uri = launchIntent.getData();
            if (uri != null) {
                // getInstance throws IllegalStateException if init was never called, and that
                // throw happens here on the main thread, outside the stream's error consumer.
                final DhAppLinkerSingleton linkerSingleton = DhAppLinkerSingleton.getInstance();

                mSubscription = Observable.just(uri)
                        .flatMap(new Function<Uri, Observable<Intent>>() {
                            @Override
                            public Observable<Intent> apply(Uri uri) throws Exception {
                                // Handle creating a calendar event here
                                if(uri.getAuthority().contains(ADD_EVENT)) {
                                    long startMillis = Long.parseLong(uri.getQueryParameter("start_time"));
                                    long endMillis = Long.parseLong(uri.getQueryParameter("end_time"));

                                    Intent intent = new Intent(Intent.ACTION_INSERT);
                                    intent.setType("vnd.android.cursor.item/event");
                                    // The query times are taken as seconds and multiplied into
                                    // milliseconds, so start_time=90 becomes 90000.
                                    intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis * 1000);
                                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis * 1000);
                                    intent.putExtra(CalendarContract.Events.TITLE, uri.getQueryParameter("title"));
                                    intent.putExtra(CalendarContract.Events.EVENT_LOCATION, uri.getQueryParameter("event_location"));
                                    intent.putExtra(CalendarContract.Events.DESCRIPTION, uri.getQueryParameter("description"));

                                    // If isIntentAvailable returns false, the URI falls through to
                                    // the link handler like any other link.
                                    if (DhUtils.isIntentAvailable(getApplicationContext(), intent)) {
                                        return Observable.just(intent);
                                    }
                                }

                                return linkerSingleton.getLinkHandler().getIntentForUri(uri);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Intent>() {
                            @Override
                            public void accept(Intent finalIntent) {
                                // This is a reference comparison, so only the NONE instance itself
                                // counts as no match, and an equal but separate empty Intent would
                                // still be launched.
                                if (finalIntent == DhAppLinkerSingleton.LinkHandler.NONE) {
                                    logError(null, uri);
                                } else {
                                    Intent[] backStackIntents = linkerSingleton.getLinkHandler().getBackStackForUri(uri, finalIntent);
                                    // The back-stack intents are added first and the final intent
                                    // last, so the final intent sits on top and Back walks down
                                    // through the others.
                                    if (backStackIntents != null && backStackIntents.length != 0) {
                                        // Add back stack intents and launch with back stack
                                        TaskStackBuilder builder = TaskStackBuilder.create(DhAppLinkerShadowActivity.this);
                                        for (Intent intent : backStackIntents) {
                                            builder.addNextIntent(intent);
                                        }
                                        builder.addNextIntent(finalIntent);
                                        builder.startActivities();
                                    } else {
                                        // Launch final intent
                                        startActivity(finalIntent);
                                    }

                                }
                                // Both branches reach this line, so the activity closes whether or
                                // not an intent was launched.
                                finishAfterTransition();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                logError(throwable, uri);
                                finish();
                            }
                        });
            } else {
                logError(null, uri);
            }
        } else {
            // There is no data to resolve, and the placeholder URI only fills the log message.
            logError(null, Uri.parse("NO DATA"));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
        mSubscription = null;
    }

}
