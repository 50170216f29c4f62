package com.ixlato.lib.discussions.model;

import android.os.Parcelable;

/**
 * Interface representing a User object
 */
public interface IUser extends Parcelable {
    /**
     * The shown code gives no rule for how the full name relates to the first and last names.
     */
    public String getFirstName();

    public String getFullName();

    /**
     * The user id
     */
    public String getId();

    /**
     * The path to the user's image
     */
    public String getImageUrl();

    public String getLastName();
}
