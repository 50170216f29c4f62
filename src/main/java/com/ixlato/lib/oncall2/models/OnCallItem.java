package com.ixlato.lib.oncall2.models;

import android.os.Parcelable;

/**
 * Interface for group and users.
 */
public interface OnCallItem extends Parcelable {

    /**
     * Gets the name.
     *
     * @return The user or group's display name.
     */
    String getName();

}
