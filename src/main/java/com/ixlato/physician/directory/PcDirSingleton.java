/*
 * Holds directory settings for the whole process in one static instance. Call init with a
 * configured Builder before any getInstance, or getInstance throws IllegalStateException. Calling
 * init again replaces the instance. The Builder requires an IntentProvider, and the secure message
 * icon flag defaults to true unless set.
 */
package com.ixlato.physician.directory;

import android.content.Intent;

import com.ixlato.physician.directory.models.fields.IDirectoryFieldMessageData;

public class PcDirSingleton {

    private static PcDirSingleton sInstance;

    private IntentProvider intentProvider;
    /**
     * Message fields read this flag to choose between the two secure message icons. true selects
     * the default icon.
     */
    private boolean defaultSecureMsgIcon = true;

    public static PcDirSingleton getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Error need to call PcDirSingleton.init");
        }
        return sInstance;
    }

    /**
     * build throws IllegalArgumentException when no IntentProvider is set, and sInstance is then
     * left as it was.
     */
    public static void init(PcDirSingleton.Builder builder) {
        sInstance = builder.build();
    }

    public IntentProvider getIntentProvider() {
        if (intentProvider == null) {
            throw new IllegalStateException("Need to set IntentProvider");
        }
        return intentProvider;
    }

    public boolean isDefaultSecureMsgIcon() {
        return defaultSecureMsgIcon;
    }

    private PcDirSingleton(Builder builder) {
        intentProvider = builder.intentProvider;
        defaultSecureMsgIcon = builder.defaultSecureMsgIcon;
    }

    /**
     * Supplies the compose intent for a message field's data, so the host can decide which screen
     * handles messaging.
     */
    public interface IntentProvider {
        Intent getMessageComposeIntent(IDirectoryFieldMessageData data);
    }


    public static final class Builder {
        private IntentProvider intentProvider;
        private boolean defaultSecureMsgIcon = true;

        public PcDirSingleton build() {
            if (intentProvider == null) {
                throw new IllegalArgumentException("Error need an IntentProvider for DhMessageActivityCompose intents");
            }
            return new PcDirSingleton(this);
        }

        public Builder defaultSecureMsgIcon(boolean val) {
            defaultSecureMsgIcon = val;
            return this;
        }

        public Builder intentProvider(IntentProvider val) {
            intentProvider = val;
            return this;
        }

    }

}
