/*
 * Base for API clients that share Retrofit instances and service proxies through DhApi2Singleton,
 * keyed by the runtime class name. The constructor stores the JSON library choice, then
 * initRetrofit reuses the Retrofit cached for that key or builds one from the overridable hooks
 * and caches it. getService does the same for service proxies. The hooks run from the constructor,
 * so subclass overrides execute before subclass fields are initialized and must not depend on
 * them.
 */
package com.ixlato.lib.api2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public abstract class DhBaseApiClient2 {

    /**
     * Every instance of the same subclass shares this key, so the first instance built fixes the
     * configuration for all later ones.
     */
    private final String tag = getClass().getName();

    private Retrofit retrofit;
    private DhApi2Singleton singleton;
    private final DhApi2JsonType type;

    public DhBaseApiClient2() {
        this(DhApi2JsonType.GSON);
    }

    public DhBaseApiClient2(DhApi2JsonType type) {
        this.type = type;

        singleton = DhApi2Singleton.getInstance();
        initRetrofit();
    }

    ///////////////////////////// START CONFIGURE RETROFIT

    private void initRetrofit() {
        retrofit = singleton.getRetrofit(tag);
        if (retrofit == null) {
            String baseUrl = getBaseUrl();
            // Retrofit requires a base url ending in '/', so one is added when missing; the url
            // must not be empty.
            if (!baseUrl.substring(baseUrl.length() - 1).equals("/")) {
                baseUrl = baseUrl + "/";
            }
            retrofit = singleton.addRetrofit(new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addCallAdapterFactory(getCallAdapterFactory())
                    .addConverterFactory(getConverterFactory()).build(), tag);
        }
    }

    protected String getBaseUrl() {
        return singleton.getBaseUrl();
    }

    protected abstract CallAdapter.Factory getCallAdapterFactory();

    protected OkHttpClient getClient() {
        return singleton.getClient();
    }

    protected Converter.Factory getConverterFactory() {
        if (type == DhApi2JsonType.GSON) {
            return GsonConverterFactory.create(getGson());
        } else if (type == DhApi2JsonType.MOSH) {
            return MoshiConverterFactory.create(getMoshi());
        }
        throw new IllegalStateException("Error json type: " + type + " is not supported, please add it");
    }

    protected Gson getGson() {
        if (type != DhApi2JsonType.GSON) {
            throw new IllegalStateException("Error you need to set the type to " + DhApi2JsonType.GSON);
        }
        GsonBuilder builder = new GsonBuilder();
        // Only fields marked @Expose are read or written, so unmarked fields such as the
        // response's status code stay out of JSON.
        builder.excludeFieldsWithoutExposeAnnotation();
        return builder.create();
    }

    protected Moshi getMoshi() {
        if (type != DhApi2JsonType.MOSH) {
            throw new IllegalStateException("Error you need to set the type to " + DhApi2JsonType.MOSH);
        }
        Moshi.Builder builder = new Moshi.Builder();
        builder.add(new KotlinJsonAdapterFactory());
        return builder.build();
    }

    /////////////////////////////END CONFIGURE RETROFIT

    @SuppressWarnings("unchecked")
    protected final <T> T getService(Class<T> serviceClass) {
        // The proxy is created only when none is cached for this class and key. The cast is
        // unchecked because the cache lookup does not return T.
        T service = (T) singleton.getService(serviceClass, tag);
        if (service == null) {
            service = singleton.addService(serviceClass, tag, retrofit.create(serviceClass));
        }
        return service;
    }
}
