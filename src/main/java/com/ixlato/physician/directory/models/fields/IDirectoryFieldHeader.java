/*
 * Field whose data is header data; FieldsDeserializer maps "header" to its implementation.
 */
package com.ixlato.physician.directory.models.fields;

import android.os.Parcelable;

public interface IDirectoryFieldHeader extends IDirectoryField, Parcelable {

    IDirectoryFieldHeaderData getData();
}
