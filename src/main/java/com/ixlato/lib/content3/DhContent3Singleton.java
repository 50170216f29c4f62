/*
 * Keeps one static DhContent3Singleton, built from a Builder whose client is the one given or else
 * a new DhContent3Client. init replaces any earlier instance, and getInstance throws
 * IllegalStateException until init has run.
 */
package com.ixlato.lib.content3;

import com.ixlato.lib.content3.api.DhContent3Client;

/**
 * Process-wide holder of the content API client. It must be set with init, from the application,
 * before any call to getInstance.
 */
public class DhContent3Singleton {

    private static DhContent3Singleton ourInstance;

    private final DhContent3Client client;

    public static DhContent3Singleton getInstance() {
        if (ourInstance == null) {
            throw new IllegalStateException("Error need to call init(Builder) in the application class");
        }
        return ourInstance;
    }

    public static void init(Builder builder) {
        ourInstance = builder.build();
    }

    private DhContent3Singleton(Builder builder) {
        // A builder with no client set falls back to a default client.
        this.client = builder.client != null ? builder.client : new DhContent3Client();
    }

    public DhContent3Client getClient() {
        return client;
    }

    public static final class Builder {
        private DhContent3Client client;

        public Builder client(DhContent3Client client) {
            this.client = client;
            return this;
        }

        public DhContent3Singleton build() {
            return new DhContent3Singleton(this);
        }
    }
}
