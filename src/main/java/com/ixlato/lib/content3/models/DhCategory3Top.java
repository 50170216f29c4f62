/*
 * Describes a parcelable top-level category with a name, a description, child categories and
 * search settings.
 */
package com.ixlato.lib.content3.models;

import android.os.Parcelable;

import java.util.List;

public interface DhCategory3Top extends Parcelable {
    String getName();

    List<DhCategory3> getItems();

    boolean isSearchable();

    String getSearchId();

    String getDescription();
}
