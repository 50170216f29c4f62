/*
 * Field whose data is a structured address rather than a plain string.
 */
package com.ixlato.physician.directory.models.fields;

public interface IDirectoryFieldAddress extends IDirectoryField {

    IDirectoryFieldAddressData getData();
}
