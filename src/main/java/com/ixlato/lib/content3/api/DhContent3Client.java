/*
 * Exposes the content calls as RxJava Observables. Each method asks the base client for a
 * DhContent3Service, calls one endpoint and maps the response envelope to the model inside it.
 * getCategory and getTopCategories share the CATEGORY mapper, because both endpoints return a
 * DhCategory3Response.
 */
package com.ixlato.lib.content3.api;

import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2;
import com.ixlato.lib.content3.api.responses.DhCategory3Response;
import com.ixlato.lib.content3.api.responses.DhCategory3SearchResponse;
import com.ixlato.lib.content3.api.responses.DhContent3Response;
import com.ixlato.lib.content3.models.DhCategory3;
import com.ixlato.lib.content3.models.DhCategory3Top;
import com.ixlato.lib.content3.models.DhContent3;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Builds a DhContent3Service through the base client and unwraps each response to its model.
 */
public class DhContent3Client extends DhBaseApiClient2Rx2 {

    /**
     * A stateless mapper, held once as a constant. In RxJava 2 a mapper that returns null fails
     * the stream with a NullPointerException, so a response without a category ends in onError.
     */
    private static final Function<DhCategory3Response, DhCategory3Top> CATEGORY = new Function<DhCategory3Response, DhCategory3Top>() {
        @Override
        public DhCategory3Top apply(DhCategory3Response response) {
            return response.getCategory();
        }
    };

    public Observable<DhCategory3Top> getCategory(String id) {
        return getService(DhContent3Service.class).getCategory(id).map(CATEGORY);
    }

    public Observable<DhCategory3Top> getTopCategories() {
        return getService(DhContent3Service.class).getTopCategories().map(CATEGORY);
    }

    /**
     * searchId is the category's search id, as in DhCategory3Top.getSearchId, and goes into the
     * path; query is sent as the search parameter.
     */
    public Observable<List<DhCategory3>> searchCategories(String searchId, String query) {
        return getService(DhContent3Service.class).searchCategories(searchId, query)
                .map(new Function<DhCategory3SearchResponse, List<DhCategory3>>() {
                    @Override
                    public List<DhCategory3> apply(DhCategory3SearchResponse response) {
                        // getItems never returns null, so a search with no items emits an empty
                        // list instead of failing the stream.
                        return response.getItems();
                    }
                });
    }

    public Observable<DhContent3> getContent(String id) {
        return getService(DhContent3Service.class).getContent(id)
                .map(new Function<DhContent3Response, DhContent3>() {
                    @Override
                    public DhContent3 apply(DhContent3Response response) {
                        return response.getContent();
                    }
                });
    }
}
