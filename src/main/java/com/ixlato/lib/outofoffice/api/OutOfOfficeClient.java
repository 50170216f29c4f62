/*
 * Exposes the Retrofit out-of-office service through the base API client's generic service lookup.
 */
package com.ixlato.lib.outofoffice.api;

import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2;

/**
 * The out of office client
 */
public class OutOfOfficeClient extends DhBaseApiClient2Rx2 {

    public OutOfOfficeService getService() {
        return getService(OutOfOfficeService.class);
    }
}
