package com.ixlato.lib.messaging.ui;

/**
 * Base of GroupSearchListener, so the host activity shows progress and errors for its fragments.
 */
public interface MessageActivityListener
{
    /**
     * Loading state changes
     * @param show loading progress, true start, false end
     */
    void showProgressIndicator(boolean show);

    /**
     * Error events
     * @param message error message
     */
    void displayError(String message);
}
