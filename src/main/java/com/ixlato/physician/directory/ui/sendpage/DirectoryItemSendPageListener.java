/*
 * Callbacks a host Context must implement to receive send-page progress, errors and completion.
 */
package com.ixlato.physician.directory.ui.sendpage;

public interface DirectoryItemSendPageListener
{
    void pageSent();

    void sendPage();

    void showProgressIndicator(boolean show);

    void displayError( String error );
}
