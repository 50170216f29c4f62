/*
 * Field that exposes free-text notes as its content.
 */
package com.ixlato.physician.directory.models.fields;

public interface IDirectoryFieldNotes extends IDirectoryField {

    String getNotes();
}
