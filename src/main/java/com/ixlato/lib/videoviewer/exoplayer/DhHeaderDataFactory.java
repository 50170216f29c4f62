/*
 * Builds one DefaultHttpDataSource.Factory in the constructor and hands out its sources. Each
 * source sends the given user agent and reports its transfers to the listener.
 */
package com.ixlato.lib.videoviewer.exoplayer;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.Map;

/**
 * HTTP data sources that send the given request headers (e.g. the auth header) with every request.
 */
public class DhHeaderDataFactory implements DataSource.Factory {

    private final DefaultHttpDataSource.Factory factory;

    public DhHeaderDataFactory(String userAgent, TransferListener listener, Map<String, String> headers) {
        // The headers are set as default request properties, so they go with every request of
        // every source made here.
        factory = new DefaultHttpDataSource.Factory()
                .setUserAgent(userAgent)
                .setTransferListener(listener)
                .setDefaultRequestProperties(headers);
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
