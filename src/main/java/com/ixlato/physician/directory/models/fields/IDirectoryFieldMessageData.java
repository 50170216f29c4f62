/*
 * Parcelable message data: first name, last name, id and a joined display name.
 */
package com.ixlato.physician.directory.models.fields;

import android.os.Parcelable;

public interface IDirectoryFieldMessageData extends Parcelable {

    String getDisplayName();

    String getFirstName();

    String getId();

    String getLastName();
}
