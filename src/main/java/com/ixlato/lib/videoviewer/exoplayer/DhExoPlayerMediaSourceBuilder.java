/*
 * Builds ExoPlayer progressive media sources for one fixed URI. When request headers were supplied
 * it uses a header-aware data factory; otherwise it uses the stock default/HTTP data source chain.
 * Both paths can share one bandwidth meter created per builder, or leave it out when the caller
 * asks to bypass it. The result is handed to a player's prepare call.
 */
package com.ixlato.lib.videoviewer.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;

public class DhExoPlayerMediaSourceBuilder {

    private final Context context;
    private final Uri uri;
    private final DefaultBandwidthMeter bandwidthMeter;
    private final HashMap<String, String> headers;

    private final Handler mainHandler = new Handler();

    public DhExoPlayerMediaSourceBuilder(Context context, Uri uri, HashMap<String, String> headers) {
        this.context = context;
        this.uri = uri;
        this.headers = headers;
        this.bandwidthMeter = new DefaultBandwidthMeter();
    }


    /**
     * Passing null instead of the meter means transfers through this chain are not reported for
     * bandwidth estimation. The outer default factory serves local URIs itself and delegates
     * network ones to the HTTP factory, whose user agent is built by Util from the fixed name.
     */
    private DataSource.Factory getDataSourceFactory(boolean bypassBandwidthMeter) {
        return new DefaultDataSourceFactory(
                context,
                bypassBandwidthMeter ? null : bandwidthMeter,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(context, getUserAgent()), bypassBandwidthMeter ? null : bandwidthMeter)
        );
    }

    public MediaSource getMediaSource(boolean bypassBandwidthMeter) {
        // A null map and an empty map both fall through to the plain factory. The header path
        // receives the bare agent name rather than the Util-built user agent string.
        if (headers != null && !headers.isEmpty()) {
            DhHeaderDataFactory headerDataFactory =
                    new DhHeaderDataFactory(getUserAgent(), bypassBandwidthMeter ? null : bandwidthMeter, headers);
            return new ProgressiveMediaSource.Factory(headerDataFactory, new DefaultExtractorsFactory()).createMediaSource(uri);
        }
        return new ProgressiveMediaSource.Factory(getDataSourceFactory(bypassBandwidthMeter), new DefaultExtractorsFactory()).createMediaSource(uri);
    }

    private static String getUserAgent() {
        return "dh-media-viewer";
    }

}
