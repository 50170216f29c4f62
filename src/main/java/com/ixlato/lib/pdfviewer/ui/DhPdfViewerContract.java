/*
 * Defines the PDF viewer's MVP roles: the presenter fetches by URL through the interactor's byte
 * Observable and passes the bytes to the view's setPdf.
 */
package com.ixlato.lib.pdfviewer.ui;

import com.ixlato.lib.mvp2.Mvp;

import io.reactivex.Observable;

public class DhPdfViewerContract {

    public interface View extends Mvp.View {
        void setPdf(final byte[] bytes);
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void getPdf(final String url);
    }

    public interface Interactor {
        Observable<byte[]> getPdf(final String url);
    }
}
