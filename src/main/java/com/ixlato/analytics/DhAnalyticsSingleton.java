package com.ixlato.analytics;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.room.Room;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import okhttp3.OkHttpClient;

/**
 * Holds the analytics configuration. It is created only through init with a Builder; until then
 * getInstance returns null.
 */
public class DhAnalyticsSingleton {

    //region Constants

    /** Time to wait before batch uploading events */
    private static final int DEBOUNCE_BATCH_IMMEDIATELY = 5;
    /** Time to wait in between generating and uploading events. */
    private static final int DEBOUNCE_IMMEDIATE    = 1;

    /** Default analytics path **/
    private static final String DEFAULT_ANALYTICS_PATH = "analytics/";

    /** Default analytics path if the original url does not end in a / **/
    private static final String DEFAULT_ANALYTICS_PATH_WITH_SLASH = "/analytics/";
    //endregion

    //region Variables

    private static DhAnalyticsSingleton sInstance;

    /**
     * Subscription that drives automatic uploads. It is set only for BATCH_IMMEDIATELY and
     * SEND_IMMEDIATELY, and disposed when init runs again.
     */
    private Disposable uploadDisposable;

    /** String that holds the analytics path **/
    private String analyticsPath;

    /** Base url to send requests to **/
    private String url;

    /** Flag for debug logging **/
    private boolean isDebug;

    /** If and how the events should be sent **/
    @SendType
    private int sendType;

    /** The OKHttp3 client used to build the request **/
    private OkHttpClient client;

    /**
     * Opened by init after the instance is built, so it is null between build and the end of init.
     */
    private AnalyticsDatabase db;

    /** The repository {@link DhAnalyticsRepository} **/
    private DhAnalyticsRepository repository;

    /** The Token Provider interface implementation **/
    private TokenProvider tokenProvider;

    //endregion

    //region Interface
    public interface TokenProvider {
        /**
         * Returns the authToken for this object to send up.
         *
         * @return The authToken
         */
        String getAnalyticsAuthToken();

        /**
         * Should return the Map of headers to send with HTTP Request.
         * @return The headers
         */
        Map<String, String> getAnalyticsHeaders();

        /**
         * Allows input of any arbitrary post data to be sent to the endpoint
         * along with the event data
         *
         * @return JsonObject of data to send along with the request params
         */
        JsonObject getArbitraryPostData();
    }

    //endregion

    //region Methods

    public static DhAnalyticsSingleton getInstance() {
        // Returns null until init has run; there is no lazy creation.
        return sInstance;
    }

    /**
     * The old upload subscription is disposed before build runs. If build throws for a missing
     * url, client or tokenProvider, the previous instance stays installed but no longer uploads
     * automatically.
     */
    public static void init(final Context context, Builder builder) {
        if (sInstance != null && sInstance.uploadDisposable != null) {
            sInstance.uploadDisposable.dispose();
            sInstance.uploadDisposable = null;
        }

        final Context applicationContext = context.getApplicationContext();

        final DhAnalyticsSingleton previous = sInstance;
        sInstance = builder.build();
        if (previous != null && previous.db != null) {
            previous.db.close();
        }

        // Read from the newly built instance; the Builder defaults to BLOCK.
        final int sendType = sInstance.getSendType();
        if (sendType != SendType.BLOCK) {
            //if not blocking send, set up the task
            DhAnalytics.setupTask(context, WorkManager.getInstance());
        }

        // The database is opened for every send type, including BLOCK.
        sInstance.db = Room.databaseBuilder(applicationContext, AnalyticsDatabase.class, "analytics-database.db")
                         .build();

        // The repository is only created for the two immediate types; for BLOCK and BATCH
        // getRepository returns null.
        if (sendType != SendType.BLOCK && sendType != SendType.BATCH) {
            sInstance.repository = new DhAnalyticsRepository();
            //Subscribe to database change observable, debounce and make the call to upload
            sInstance.uploadDisposable = sInstance.repository.getUnsyncedEvents()
                                                             .filter(new Predicate<List<DhAnalyticEvent>>() {
                                                                 // SEND_IMMEDIATELY passes only non-empty lists.
                                                                 // BATCH_IMMEDIATELY passes every emission, even an
                                                                 // empty one, when online at that moment.
                                                                 // distinctUntilChanged then drops a list equal to
                                                                 // the last one passed. debounce waits for 1 second
                                                                 // (SEND_IMMEDIATELY) or 5 seconds
                                                                 // (BATCH_IMMEDIATELY) of quiet, so a burst of
                                                                 // inserts triggers one upload.
                                                                 @Override
                                                                 public boolean test(List<DhAnalyticEvent> dhAnalyticEvents) {
                                                                     //if list size greater than 0 and sending immediately OR
                                                                     //if batching immediately and is online
                                                                     //then allow item to be debounced
                                                                     return (dhAnalyticEvents != null && !dhAnalyticEvents.isEmpty() && sendType == SendType.SEND_IMMEDIATELY) ||
                                                                            (sendType == SendType.BATCH_IMMEDIATELY && DhAnalytics.isOnline(context));
                                                                 }
                                                             })
                                                             .distinctUntilChanged()
                                                             .debounce(sendType == SendType.SEND_IMMEDIATELY ? DEBOUNCE_IMMEDIATE : DEBOUNCE_BATCH_IMMEDIATELY, TimeUnit.SECONDS)
                                                             .map(new Function<List<DhAnalyticEvent>, Boolean>() {
                                                                 // The emitted list is not used; a new interactor
                                                                 // re-reads the unsynced events itself.
                                                                 @Override
                                                                 public Boolean apply(List<DhAnalyticEvent> dhAnalyticEvents) {
                                                                     //do the upload and return response bool
                                                                     DhAnalyticsInteractor interactor = new DhAnalyticsInteractor();
                                                                     // False covers blocked, empty, failed and thrown
                                                                     // cases alike.
                                                                     return interactor.sendAnalytics();
                                                                 }
                                                             })
                                                             .observeOn(Schedulers.io())
                                                             .subscribeOn(Schedulers.io())
                                                             .subscribe(new Consumer<Boolean>() {
                                                                 @Override
                                                                 public void accept(Boolean responseSuccess) {
                                                                     Timber.d("%s uploaded analytics automatically", responseSuccess);
                                                                 }
                                                             }, new Consumer<Throwable>() {
                                                                 @Override
                                                                 public void accept(Throwable throwable) {
                                                                     // An error ends the subscription, so automatic
                                                                     // uploads stop until init is called again.
                                                                     Timber.e(throwable, "Error uploading analytics automatically");
                                                                 }
                                                             });

        }

    }

    /**
     * These delegate to the TokenProvider on every call, so values can change between uploads.
     * build guarantees the provider is non-null.
     */
    public JsonObject getArbitraryPostData() {
        return tokenProvider.getArbitraryPostData();
    }

    public String getAuthToken() {
        return tokenProvider.getAnalyticsAuthToken();
    }

    public AnalyticsDatabase getDb() {
        return db;
    }

    public Map<String, String> getHeaders() {
        return tokenProvider.getAnalyticsHeaders();
    }

    public OkHttpClient getHttpClient() {
        return client;
    }

    public DhAnalyticsRepository getRepository() {
        return repository;
    }

    @SendType
    public int getSendType() {
        return sendType;
    }

    public String getUrl() {
        // analyticsPath is appended as is. With the default path, "api/v1" and "api/v1/" both give
        // "api/v1/analytics/". An override gets no slash handling.
        return url + analyticsPath;
    }

    public boolean isDebug() {
        return isDebug;
    }

    //endregion

    //region Nested Builder class


    /**
     * A builder class that is used to create the singleton
     */
    public static final class Builder {

        private OkHttpClient client;
        private String url;
        @SendType
        private int sendType = SendType.BLOCK;
        private TokenProvider tokenProvider;
        private boolean isDebug;
        private String analyticsPath;

        /**
         * Set an analytics path override
         *
         * @param analyticsPath HTTP Path override to use
         *
         * @return This {@link Builder}
         */
        public Builder analyticsPath(String analyticsPath) {
            this.analyticsPath = analyticsPath;
            return this;
        }

        /**
         * Creates the DhAnalyticsSingleton
         *
         * @return The DhAnalyticsSingleton
         */
        public DhAnalyticsSingleton build() {
            DhAnalyticsSingleton singleton;
            // url, client and tokenProvider are required; analyticsPath and debug are optional.
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("Error url is null or empty. It is required");
            }
            if (client == null) {
                throw new IllegalArgumentException("Error the client is null. It is required");
            }
            if (tokenProvider == null) {
                throw new IllegalArgumentException("Error the tokenProvider is null. It is required");
            }

            singleton = new DhAnalyticsSingleton(this);
            return singleton;
        }

        /**
         * Set the OKHttp3 Client used to send the analytics.
         * You can use a default OkHttp3 Client or pass a customized one.
         *
         * @param client The OkHttp3 Client
         *
         * @return This {@link Builder}
         */
        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        /**
         * Enable/disable logging
         *
         * @param isDebug flag for enabling debug logging
         *
         * @return This {@link Builder}
         */
        public Builder debug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * Expects one of the SendType constants; other ints are not rejected.
         */
        public Builder sendType(@SendType int sendType) {
            this.sendType = sendType;
            return this;
        }

        /**
         * Set the tokenProvider that supplies the auth token and headers.
         *
         * @param tokenProvider The TokenProvider interface set to the DHAnalyticsSingleton
         *
         * @return This {@link Builder}
         */
        public Builder tokenProvider(TokenProvider tokenProvider) {
            this.tokenProvider = tokenProvider;
            return this;
        }

        /**
         * Set the url of the back-end server.
         *
         * @param url The base url including http/https protocol
         *
         * @return This {@link Builder}
         */
        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }

    //endregion

    //region Private Constructors

    private DhAnalyticsSingleton(Builder builder) {
        this.url = builder.url;
        this.client = builder.client;
        this.tokenProvider = builder.tokenProvider;
        this.sendType = builder.sendType;
        this.analyticsPath = builder.analyticsPath;
        // build guarantees a non-empty url. Only a null path gets the default. An explicit empty
        // override stays empty, so uploads go to url itself.
        if (this.analyticsPath == null && this.url.length() > 0) {
            //Determine if the url has a trailing slash, and generate our analytics path based off that
            if (TextUtils.equals(this.url.substring(this.url.length() - 1), "/")) {
                this.analyticsPath = DEFAULT_ANALYTICS_PATH;
            }
            else {
                this.analyticsPath = DEFAULT_ANALYTICS_PATH_WITH_SLASH;
            }
        }
        this.isDebug = builder.isDebug;
    }

    private DhAnalyticsSingleton() { }

    //endregion

    @IntDef(value = {SendType.BLOCK, SendType.BATCH, SendType.BATCH_IMMEDIATELY, SendType.SEND_IMMEDIATELY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SendType {
        // Retention is SOURCE, so these values are checked only by lint, never at runtime.
        int BLOCK                = 0;
        int BATCH                = 1;
        int BATCH_IMMEDIATELY    = 2;
        int SEND_IMMEDIATELY    = 3;
    }

}
