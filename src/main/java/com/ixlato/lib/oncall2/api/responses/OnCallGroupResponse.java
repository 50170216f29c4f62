/*
 * Holds an API response that may carry one group, a list of groups, and a group's users split into
 * active, admin and inactive lists. Gson fills the exposed fields under the key names in Keys. The
 * getters read through the nested Users object and return null when the response had no users
 * block. Reading the admins also marks every admin in the returned list as active, which changes
 * those user objects in place.
 */
package com.ixlato.lib.oncall2.api.responses;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.oncall2.models.OnCallGroup;
import com.ixlato.lib.oncall2.models.OnCallUser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OnCallGroupResponse extends DhBaseApi2Response {

    @Expose @SerializedName(Keys.GROUP)
    private OnCallGroup group;

    @Expose @SerializedName(Keys.GROUPS)
    private ArrayList<OnCallGroup> groups;

    @Expose @SerializedName(Keys.USERS)
    private Users users;

    public int getActiveUserCount() {
        List<OnCallUser> activeUsers = getActiveUsers();
        // A missing users block and a missing active list both count as zero users.
        return activeUsers == null ? 0 : activeUsers.size();
    }

    public List<OnCallUser> getActiveUsers() {
        return users == null ? null : users.getActive();
    }

    public List<OnCallUser> getAdmins() {
        if (users != null) {
            List<OnCallUser> admins = users.getAdmins();
            if (admins != null) {
                // Admins are always treated as active.
                for (int i = 0, size = admins.size(); i < size; ++i) {
                    // This changes the OnCallUser objects held inside the response, so any later
                    // read of the same objects also sees active set to true.
                    admins.get(i).setActive(true);
                }
            }
            return admins;
        } else {
            return null;
        }
    }

    public OnCallGroup getGroup() {
        return group;
    }

    public ArrayList<OnCallGroup> getGroups() {
        return groups;
    }

    public List<OnCallUser> getInactiveUsers() {
        return users == null ? null : users.getInactive();
    }

    public static class Users {

        @Expose @SerializedName("active")
        private List<OnCallUser> active;

        @Expose @SerializedName("admins")
        private List<OnCallUser> admins;

        @Expose @SerializedName("inactive")
        private List<OnCallUser> inactive;

        public List<OnCallUser> getActive() { return active; }

        public List<OnCallUser> getAdmins() { return admins; }

        public List<OnCallUser> getInactive() { return inactive; }

    }

    public interface Keys {

        String GROUP = "group";

        String GROUPS = "groups";

        String USERS = "users";

    }

}
