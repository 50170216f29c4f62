package com.ixlato.lib.messaging.model;

import android.os.Parcelable;

import java.util.List;
import java.util.Set;

/**
 * Interface class for all message groups
 */
public interface IDhGroup extends Parcelable {

    /**
     * Gets the identifier for this group
     */
    String getId();

    /**
     * Gets the group name.
     */
    String getName();

    /**
     * Gets the count of selected users
     *
     * @return Returns {@code 0} if not available.
     */
    int getSelectedUserCount();

    /**
     * Gets the count of total users.
     *
     * @return Returns {@code 0} if not available.
     */
    int getUserCount();

    /**
     * Gets any existing users for this group
     */
    List<DhSender> getUsers();

    /**
     * Checks for whether this group is checked.
     */
    boolean isChecked();

    /**
     * Set whether this group should be checked.
     */
    void setChecked(boolean checked);

    /**
     * Set the users for this group.
     */
    void setUsers(List<DhSender> users);

    /**
     * Updates the selected user count from the given senders. If all users are selected, this group will be
     * checked true.
     *
     * @return Returns whether or not this group is checked true (i.e. should update the parent also).
     */
    boolean updateSelectedUser(Set<IDhSender> selectedSenders);
}
