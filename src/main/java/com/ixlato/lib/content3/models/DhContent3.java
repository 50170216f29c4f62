/*
 * Describes a parcelable named piece of content holding a list of content items.
 */
package com.ixlato.lib.content3.models;

import android.os.Parcelable;

import java.util.List;

public interface DhContent3 extends Parcelable {

    String getName();

    List<DhContentItem3> getContentItems();
}
