/*
 * Parcelable address data with a name, formatted text, street, city, state and zip.
 */
package com.ixlato.physician.directory.models.fields;

import android.os.Parcelable;

public interface IDirectoryFieldAddressData extends Parcelable {

    String getName();

    String getFormatted();

    String getStreet();

    String getCity();

    String getState();

    String getZip();
}
