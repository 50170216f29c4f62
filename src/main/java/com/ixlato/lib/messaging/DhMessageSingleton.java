/*
 * Holds process-wide messaging configuration: the messaging type, whether threads may be deleted
 * or messages composed, and whether out-of-office is shown. It also holds the callbacks that
 * supply the sender and dismiss notifications per thread. It is created through init with a
 * Builder, which checks the required callbacks, and read afterwards through getInstance. Only the
 * compose and delete flags can change after creation, through their setters.
 */
package com.ixlato.lib.messaging;

import com.ixlato.lib.messaging.model.IDhSender;

public class DhMessageSingleton {

    /**
     * Null until init runs; each later init call replaces it with a freshly built instance.
     */
    private static DhMessageSingleton ourInstance;

    private boolean isDisplayingOutOfOffice;
    private boolean canDeletedThreads;
    private boolean canComposeMessages;

    private MessagingType type;

    private DhSenderProvider senderProvider;
    private DismissNotificationListener dismissNotificationListener;

    /**
     * Throws IllegalStateException instead of creating a default, so init must run before any
     * caller asks for the instance.
     */
    public static DhMessageSingleton getInstance() {
        if (ourInstance == null) {
            throw new IllegalStateException("Error instance is null, call init");
        }

        return ourInstance;
    }

    private DhMessageSingleton() {
    }

    public static void init(Builder builder) {
        ourInstance = builder.build();
    }

    private DhMessageSingleton(Builder builder) {
        this.isDisplayingOutOfOffice = builder.isDisplayingOutOfOffice;
        this.senderProvider = builder.senderProvider;
        this.dismissNotificationListener = builder.dismissNotificationListener;
        this.canDeletedThreads = builder.canDeletedThreads;
        this.type = builder.type;
        this.canComposeMessages = builder.canComposeMessages;
    }

    public boolean canComposeMessages() {
        return canComposeMessages;
    }

    public boolean canDeletedThreads() {
        return canDeletedThreads;
    }

    public DismissNotificationListener getDismissNotificationListener() {
        return dismissNotificationListener;
    }

    public DhSenderProvider getSenderProvider() {
        return senderProvider;
    }

    public MessagingType getType() {
        return type;
    }

    public boolean isDisplayingOutOfOffice() {
        // Both conditions must hold. Even with the builder's default of true, a non-PROFESSIONAL
        // or null type yields false.
        return isDisplayingOutOfOffice && type == MessagingType.PROFESSIONAL;
    }

    public void setCanComposeMessages(boolean canComposeMessages) {
        this.canComposeMessages = canComposeMessages;
    }

    public void setCanDeletedThreads(boolean canDeletedThreads) {
        this.canDeletedThreads = canDeletedThreads;
    }

    public interface DhSenderProvider {
        IDhSender getMessageSender();
    }

    public interface DismissNotificationListener {
        void dismissMessageNotificationForThread(String threadId);
    }

    /**
     * Starts with all three flags set to true, so callers only set the ones to turn off. The type
     * is fixed when the Builder is constructed and is never checked for null.
     */
    public static final class Builder {

        private boolean isDisplayingOutOfOffice;
        private boolean canDeletedThreads;
        private boolean canComposeMessages;

        private final MessagingType type;

        private DhSenderProvider senderProvider;
        private DismissNotificationListener dismissNotificationListener;

        public Builder(MessagingType type) {
            isDisplayingOutOfOffice = true;
            canDeletedThreads = true;
            canComposeMessages = true;

            this.type = type;
        }

        /**
         * Throws IllegalStateException when either the sender provider or the dismiss listener was
         * never set. The flags and type are not checked.
         */
        public DhMessageSingleton build() {
            if (senderProvider == null) {
                throw new IllegalStateException("Error sender provider is null");
            }

            if (dismissNotificationListener == null) {
                throw new IllegalStateException("Error dismiss notification listener is null");
            }

            return new DhMessageSingleton(this);
        }

        public Builder canComposeMessages(boolean canComposeMessages) {
            this.canComposeMessages = canComposeMessages;
            return this;
        }

        public Builder canDeletedThreads(boolean canDeletedThreads) {
            this.canDeletedThreads = canDeletedThreads;
            return this;
        }

        public Builder dismissNotificationListener(DismissNotificationListener dismissNotificationListener) {
            this.dismissNotificationListener = dismissNotificationListener;
            return this;
        }

        public Builder isDisplayingOutOfOffice(boolean isDisplayingOutOfOffice) {
            this.isDisplayingOutOfOffice = isDisplayingOutOfOffice;
            return this;
        }

        public Builder senderProvider(DhSenderProvider senderProvider) {
            this.senderProvider = senderProvider;
            return this;
        }

    }


}
