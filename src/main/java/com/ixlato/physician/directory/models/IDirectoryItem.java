/*
 * A Parcelable directory entry, either a person or a group, with group, id, type and user fields,
 * and a messageable flag.
 */
package com.ixlato.physician.directory.models;

import android.os.Parcelable;

public interface IDirectoryItem extends Parcelable {

    String GROUP = "group";

    String getDirectoryGroupId();

    String getDirectoryGroupName();

    String getId();

    String getName();

    String getType();

    String getUserId();

    boolean isGroup();

    boolean isMessageable();

}
