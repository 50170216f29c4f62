package com.ixlato.lib.api2.rx;

import com.ixlato.lib.api2.DhApi2JsonType;
import com.ixlato.lib.api2.DhBaseApiClient2;
import com.ixlato.lib.api2.model.DhBaseApi2Response;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.HttpException;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.adapter.rxjava2.Result;

public abstract class DhBaseApiClient2Rx2 extends DhBaseApiClient2 {

    public DhBaseApiClient2Rx2() {
        super();
    }

    public DhBaseApiClient2Rx2(DhApi2JsonType dhApiJsonType) {
        super(dhApiJsonType);
    }

    @Override
    protected CallAdapter.Factory getCallAdapterFactory() {
        // Retrofit service methods in subclasses can return RxJava 2 types.
        return RxJava2CallAdapterFactory.create();
    }

    /**
     * Builds a mapper that copies the HTTP status code and headers onto the response body, so
     * callers see them after mapping. A result holding an error fails with that error, and a
     * response without a body fails with an HttpException carrying its code.
     */
    protected <T extends DhBaseApi2Response> Function<Result<T>, T> convertCallAndAddHeaders() {
        return new Function<Result<T>, T>() {
            @Override
            public T apply(Result<T> result) throws Exception {
                if (result.isError()) {
                    if (result.error() instanceof Exception) {
                        throw (Exception) result.error();
                    }
                    throw Exceptions.propagate(result.error());
                }
                Response<T> response = result.response();
                T body = response.body();
                if (body == null) {
                    throw new HttpException(response);
                }
                body.setApiCode(response.code());
                body.setApiHeaders(response.headers());
                return body;
            }
        };
    }
}
