/*
 * Holds two app-supplied providers that turn on-call users into Intents: one for messaging a list
 * of users under a title, and one for opening a single user's directory entry. init must run with
 * a Builder that has both providers set before any getInstance call, because getInstance otherwise
 * throws IllegalStateException.
 */
package com.ixlato.lib.oncall2;

import android.content.Intent;

import com.ixlato.lib.oncall2.models.OnCallUser;

import java.util.List;

public class DhOnCall2Singleton {
    /**
     * Null until init runs; getInstance checks it.
     */
    private static DhOnCall2Singleton ourInstance;
    private MessagingIntentProvider messagingIntentProvider;
    private DirectoryIntentProvider directoryIntentProvider;

    public static DhOnCall2Singleton getInstance() {
        if (ourInstance == null) {
            throw new IllegalStateException("Error need to call init");
        }
        return ourInstance;
    }

    /**
     * Each call replaces the previous instance; if a provider is missing, build throws before the
     * assignment and the old instance stays in place.
     */
    public static void init(Builder builder) {
        ourInstance = builder.build();
    }

    public DirectoryIntentProvider getDirectoryIntentProvider() {
        return directoryIntentProvider;
    }

    public MessagingIntentProvider getMessagingIntentProvider() {
        return messagingIntentProvider;
    }

    private DhOnCall2Singleton(Builder builder) {
        messagingIntentProvider = builder.messagingIntentProvider;
        directoryIntentProvider = builder.directoryIntentProvider;
    }

    private DhOnCall2Singleton() {
    }

    public interface MessagingIntentProvider {
        Intent getMessagingIntent(List<OnCallUser> users, String title);
    }

    public interface DirectoryIntentProvider {
        Intent getDirectoryIntent(final OnCallUser user);
    }

    public static final class Builder {
        private MessagingIntentProvider messagingIntentProvider;
        private DirectoryIntentProvider directoryIntentProvider;

        public Builder() {
        }

        /**
         * Both providers are required; messaging is checked before directory, and the first
         * missing one is reported with IllegalArgumentException.
         */
        public DhOnCall2Singleton build() {
            if (messagingIntentProvider == null) {
                throw new IllegalArgumentException("Error need to call messagingIntentProvider with a non-null value");
            }

            if (directoryIntentProvider == null) {
                throw new IllegalArgumentException("Error need to call directoryIntentProvider with a non-null value");
            }
            return new DhOnCall2Singleton(this);
        }

        public Builder directoryIntentProvider(DirectoryIntentProvider directoryIntentProvider) {
            this.directoryIntentProvider = directoryIntentProvider;
            return this;
        }

        public Builder messagingIntentProvider(MessagingIntentProvider messagingIntentProvider) {
            this.messagingIntentProvider = messagingIntentProvider;
            return this;
        }
    }
}
