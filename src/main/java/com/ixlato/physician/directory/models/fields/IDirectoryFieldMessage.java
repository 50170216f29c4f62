/*
 * Field whose data is message data holding names and an id.
 */
package com.ixlato.physician.directory.models.fields;

public interface IDirectoryFieldMessage extends IDirectoryField {

    IDirectoryFieldMessageData getData();
}
