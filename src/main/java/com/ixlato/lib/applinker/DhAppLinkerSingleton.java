package com.ixlato.lib.applinker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.reactivex.Observable;

/**
 * Singleton class used to handle intent for a given app link.
 */
public class DhAppLinkerSingleton {

    private static DhAppLinkerSingleton sInstance;
    public LinkHandler linkHandler;

    /**
     * Get an instance of this singleton
     */
    public static DhAppLinkerSingleton getInstance() {
        // Callers must call init before this, or it throws.
        if (sInstance == null) {
            throw new IllegalStateException("Error instance is null you need to call init");
        }

        return sInstance;
    }

    /**
     * Init the singleton
     *
     * @param context Application or activity context
     * @param builder Builder for this singleton
     */
    public static void init(Context context, Builder builder) {
        // build throws if no link handler was set, so nothing is assigned in that case. A later
        // init replaces the instance.
        sInstance = builder.build();

        // The scheme string must be set to a real value, or init fails.
        if (context.getString(R.string.dh_app_linker_scheme).contains("PLACEHOLDER")) {
            throw new IllegalStateException("Error R.string.dh_app_linker_scheme contains PLACEHOLDER");
        }
    }

    /**
     * Get the link handler for this singleton
     */
    public LinkHandler getLinkHandler() {
        return linkHandler;
    }


    private DhAppLinkerSingleton() { }

    private DhAppLinkerSingleton(Builder builder) {
        linkHandler = builder.linkHandler;
    }

    public interface LinkHandler {
        /**
         * A shared sentinel that callers compare by reference. A handler returning a new empty
         * Intent will not match it.
         */
        public static final Intent NONE = new Intent();

        /**
         * Get the intent that should be launched for a given {@link Uri}
         *
         * @param uri URI that was clicked
         * @return An Observable will emit one value, the Intent that should be launched or {@link #NONE} for no intent.
         */
        Observable<Intent> getIntentForUri(Uri uri);

        /**
         * Get an array of back stack intents that are need for a given uri and final intent.
         * @param uri URI that was clicked
         * @param finalIntent Final intent that is going to be launched
         * @return Null or an array of intent that should be added to the back stack when the final intent is launched
         */
        Intent[] getBackStackForUri(Uri uri, Intent finalIntent);
    }

    public final static class Builder {

        private LinkHandler linkHandler;

        public Builder() {
        }

        public Builder linkHandler(LinkHandler handler) {
            this.linkHandler = handler;
            return this;
        }

        public DhAppLinkerSingleton build() {
            // A link handler is required, because every link is resolved through it.
            if (linkHandler == null) {
                throw new IllegalStateException("Error linkHandler is null");
            }

            return new DhAppLinkerSingleton(this);
        }

    }


}
