/*
 * Adapts DhApi2ErrorHandler.handleError to the Mvp.ErrorHandler interface, passing along two flags
 * fixed at construction. The no-argument constructor turns both flags on, and onError returns
 * whatever string handleError produces.
 */
package com.ixlato.lib.api2.error;

import com.ixlato.lib.api2.DhApi2ErrorHandler;
import com.ixlato.lib.mvp2.Mvp;

public class DhApi2RxErrorHandler implements Mvp.ErrorHandler {

    private final boolean handleUnauthenticated;
    private final boolean handleGlobalErrors;

    public DhApi2RxErrorHandler() {
        this(true,true);
    }

    public DhApi2RxErrorHandler(boolean handleUnauthenticated, boolean handleGlobalErrors) {
        this.handleUnauthenticated = handleUnauthenticated;
        this.handleGlobalErrors = handleGlobalErrors;
    }

    @Override
    public String onError(Throwable throwable) {
        return DhApi2ErrorHandler.handleError(throwable, handleUnauthenticated, handleGlobalErrors);
    }
}
