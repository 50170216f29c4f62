/*
 * Immutable event carrying the thread id and message id of a newly arrived message; instances come
 * only from newInstance, since the constructor is private and both fields are set once.
 */
package com.ixlato.lib.messaging.model;

public class DhMessageNewMessageEvent {

    // region Properties
    private String threadId;
    private String messageId;
    // endregion

    private DhMessageNewMessageEvent(String threadId, String messageId) {
        this.threadId = threadId;
        this.messageId = messageId;
    }

    // region Public Methods
    public static DhMessageNewMessageEvent newInstance(String threadId, String messageId) {
        return new DhMessageNewMessageEvent(threadId, messageId);
    }

    public String getMessageId() {
        return messageId;
    }

    public String getThreadId() {
        return threadId;
    }
    // endregion

}
