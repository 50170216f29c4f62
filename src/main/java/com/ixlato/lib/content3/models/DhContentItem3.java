/*
 * Describes a parcelable content entry with an id, a text and its media list.
 */
package com.ixlato.lib.content3.models;

import android.os.Parcelable;

import java.util.List;

public interface DhContentItem3 extends Parcelable {
    String getId();

    String getText();

    List<DhContentMedia3> getMediaItems();
}
