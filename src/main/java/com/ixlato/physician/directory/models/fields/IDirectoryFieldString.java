/*
 * Field whose content is a single string returned by getData.
 */
package com.ixlato.physician.directory.models.fields;

public interface IDirectoryFieldString extends IDirectoryField {
    String getData();
}
