/*
 * String field that also records the id and name of its directory.
 */
package com.ixlato.physician.directory.models.fields;

public interface IDirectoryFieldPager extends IDirectoryFieldString {

    String getDirectoryId();

    String getDirectoryName();
}
