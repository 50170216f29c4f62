/*
 * A Parcelable directory type: its name is shown as the tab title, and it also carries a value.
 */
package com.ixlato.physician.directory.models;

import android.os.Parcelable;

public interface IDirectoryType extends Parcelable {
    String getName();

    String getValue();
}
