/*
 * Describes a parcelable media reference with an id, a url, a type and a thumbnail url.
 */
package com.ixlato.lib.content3.models;

import android.os.Parcelable;

public interface DhContentMedia3 extends Parcelable {
    String getId();

    String getUrl();

    String getType();

    String getThumbnailUrl();
}
