/*
 * Holds process-wide view settings, the YouTube API key and the default bookmarking type. init
 * must run before any getInstance call. Each init call replaces the previous instance with one
 * built from the given Builder.
 */
package com.ixlato.lib.content3.view;

import com.ixlato.lib.component.utils.DhUtils;

public class DhContent3ViewSingleton {
    private static final String TYPE_CONTENT = "content";

    /**
     * Stays null until init runs, and getInstance throws IllegalStateException while it is null.
     */
    private static DhContent3ViewSingleton ourInstance;

    private String googleApiKeyForYoutube;
    private String contentType;

    public static DhContent3ViewSingleton getInstance() {
        if (ourInstance == null) {
            throw new IllegalStateException("Error need to call init");
        }
        return ourInstance;
    }

    public static void init(Builder builder) {
        ourInstance = builder.build();
    }

    /**
     * Falls back to the "content" constant whenever DhUtils.isEmpty reports the configured type as
     * empty, so callers always get a bookmarking type to use.
     */
    public String getDefaultContentBookmarkingType() {
        return DhUtils.isEmpty(contentType) ? TYPE_CONTENT : contentType;
    }

    public String getGoogleApiKeyForYoutube() {
        return googleApiKeyForYoutube;
    }

    private DhContent3ViewSingleton() {

    }

    private DhContent3ViewSingleton(Builder builder) {
        googleApiKeyForYoutube = builder.googleApiKeyForYoutube;
        contentType = builder.contentType;
    }

    public static final class Builder {
        private String googleApiKeyForYoutube;
        /**
         * Defaults to "content", so a builder that never calls contentType still produces that
         * type.
         */
        private String contentType = TYPE_CONTENT;

        public DhContent3ViewSingleton build() {
            return new DhContent3ViewSingleton(this);
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder googleApiKeyForYoutube(String googleApiKeyForYoutube) {
            this.googleApiKeyForYoutube = googleApiKeyForYoutube;
            return this;
        }
    }
}
