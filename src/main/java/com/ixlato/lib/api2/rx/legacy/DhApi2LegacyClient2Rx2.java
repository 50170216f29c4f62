/*
 * Retrofit client that sends raw GET, POST and PUT requests to URLs the caller supplies and
 * returns each reply body as a String Observable. The RxJava2 call adapter lets the service
 * interface declare Observable return types. Each method looks up the service through getService
 * and passes its arguments through unchanged.
 */
package com.ixlato.lib.api2.rx.legacy;

import com.ixlato.lib.api2.legacy.DhApi2LegacyBaseClient2;

import io.reactivex.Observable;

import retrofit2.CallAdapter;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class DhApi2LegacyClient2Rx2 extends DhApi2LegacyBaseClient2 {
    @Override
    protected CallAdapter.Factory getCallAdapterFactory() {
        return RxJava2CallAdapterFactory.create();
    }

    /**
     * @see DhApi2LegacyServiceRx2#getResponse(String)
     */
    public Observable<String> getResponse(String url) {
        return getService(DhApi2LegacyServiceRx2.class).getResponse(url);
    }

    /**
     * @see DhApi2LegacyServiceRx2#postResponse(String, String)
     */
    public Observable<String> postResponse(String url, String json) {
        return getService(DhApi2LegacyServiceRx2.class).postResponse(url, json);
    }

    /**
     * @see DhApi2LegacyServiceRx2#putResponse(String, String)
     */
    public Observable<String> putResponse(String url, String json) {
        return getService(DhApi2LegacyServiceRx2.class).putResponse(url, json);
    }
}
