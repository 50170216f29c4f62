/*
 * Read-only note view, Parcelable so it can travel in Intent extras; its media may point to a
 * local file or not.
 */
package com.ixlato.lib.notes.model;

import android.os.Parcelable;

public interface IDhNote extends Parcelable {
    String getId();

    String getTitle();

    String getBody();

    String getMedia();

    boolean isMediaLocal();

    boolean hasId();

    boolean hasMedia();

    String getDisplayTime();

    long getTimeStampMillis();
}
