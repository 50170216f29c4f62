/*
 * Defines the send-page screen: the view reports success, the presenter takes the message, and the
 * interactor emits whether the server accepted it.
 */
package com.ixlato.physician.directory.ui.sendpage;

import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

public class PcDirSendPageContract
{
    public interface View extends Mvp.View
    {
        void pageSent();
    }

    public interface Presenter extends Mvp.Presenter<View>
    {
        void sendPage(String message);
    }

    public interface Interactor
    {
        Observable<Boolean> sendPage(String message);
    }
}
