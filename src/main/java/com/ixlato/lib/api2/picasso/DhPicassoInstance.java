/*
 * Installs a process-wide Picasso whose image downloads go through the singleton's upload OkHttp
 * client. Picasso accepts only one singleton, so a second init call throws IllegalStateException,
 * which is caught and logged rather than rethrown.
 */
package com.ixlato.lib.api2.picasso;

import android.content.Context;

import com.ixlato.lib.api2.DhApi2Singleton;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import timber.log.Timber;

public final class DhPicassoInstance {
    private DhPicassoInstance() {
    }

    public static void init(Context appContext, DhApi2Singleton singleton) {
        try {
            Picasso.Builder builder = new Picasso.Builder(appContext);

            builder.downloader(new OkHttp3Downloader(singleton.getUploadClient()));
            Picasso.setSingletonInstance(builder.build());
        } catch (IllegalStateException e) {
            Timber.e(e, "Error already set the Picasso singleton instance do not call init...");
        }
    }
}
