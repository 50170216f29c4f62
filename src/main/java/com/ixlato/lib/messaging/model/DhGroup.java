/*
 * Models a messaging group that can be selected as a whole. Its name, id, user list and admin list
 * come from JSON through Gson field mapping or from the Builder. selectedCount and checked record
 * how many of the group's members are currently picked. updateSelectedUser recounts matches
 * against a set of selected senders and derives checked from that count, while setChecked works
 * the other way and fills the count to the member count or clears it. Member lookups prefer users
 * and fall back to admins, and all six fields travel through a Parcel in a fixed order.
 */
package com.ixlato.lib.messaging.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DhGroup implements IDhGroup, Parcelable {

    // region Keys
    public interface Keys {
        String NAME = "name";
        String ID = "id";
        String USERS = "users";
        String ADMINS = "admins";
    }
    // endregion

    @Expose
    @SerializedName(Keys.NAME)
    private String name;

    @Expose
    @SerializedName(Keys.ID)
    private String id;

    @Expose
    @SerializedName(Keys.USERS)
    private List<DhSender> users;

    @Expose
    @SerializedName(Keys.ADMINS)
    private List<DhSender> admins;

    private int selectedCount = 0;

    private boolean checked;

    // region Builder
    public static final class Builder {
        private String name;
        private String id;
        private List<DhSender> users;
        private int selectedCount;
        private boolean checked;

        public Builder() {
        }

        public DhGroup build() {
            return new DhGroup(this);
        }

        public Builder checked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder selectedCount(int selectedCount) {
            this.selectedCount = selectedCount;
            return this;
        }

        public Builder users(List<DhSender> users) {
            this.users = users;
            return this;
        }
    }
    // endregion

    private DhGroup(Builder builder) {
        // The Builder has no admins setter, so a built group starts with admins null.
        setName(builder.name);
        id = builder.id;
        setUsers(builder.users);
        selectedCount = builder.selectedCount;
        // This must run after setUsers, because setChecked reads getUserCount and overwrites the
        // selectedCount just copied: checked(true) with three users gives 3 and checked(false)
        // gives 0, whatever selectedCount(...) was passed.
        setChecked(builder.checked);
    }

    /**
     * Leaves id, users and admins null, with selectedCount 0 and checked false.
     */
    public DhGroup(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DhGroup.class != o.getClass()) return false;

        DhGroup dhGroup = (DhGroup) o;

        // Selection state takes part in equality, so the same group compared before and after a
        // selection change is unequal; hashCode mixes the same six fields to stay consistent.
        if (selectedCount != dhGroup.selectedCount) return false;
        if (checked != dhGroup.checked) return false;
        if (name != null ? !name.equals(dhGroup.name) : dhGroup.name != null) return false;
        if (id != null ? !id.equals(dhGroup.id) : dhGroup.id != null) return false;
        if (users != null ? !users.equals(dhGroup.users) : dhGroup.users != null) return false;
        return admins != null ? admins.equals(dhGroup.admins) : dhGroup.admins == null;
    }

    public List<DhSender> getAdmins() {
        // A list that DhUtils.isEmpty reports empty is replaced by a fresh ArrayList held in the
        // field, so the returned list is the stored one and additions to it are kept.
        if (DhUtils.isEmpty(admins)) {
            admins = new ArrayList<>();
        }
        return admins;
    }

    /**
     * Picks the member list behind getUsers: users when it has entries, else admins, else a new
     * empty list stored into users, so a group whose users was null afterwards holds an empty
     * list, which equals and hashCode treat as different from null.
     */
    private List<DhSender> getAdminsOrUsers() {
        List<DhSender> senders;
        if (!DhUtils.isEmpty(users)) {
            senders = users;
        } else if (!DhUtils.isEmpty(admins)) {
            senders = admins;
        } else {
            // neither list has entries: fall back to a fresh, empty user list
            users = new ArrayList<>();
            senders = users;
        }

        return senders;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getSelectedUserCount() {
        return selectedCount;
    }

    @Override
    public int getUserCount() {
        // Follows the same users-then-admins precedence as getAdminsOrUsers but creates no list,
        // so a group with no members reports 0 and is left unchanged.
        if (!DhUtils.isEmpty(users)) {
            return users.size();
        }

        if (!DhUtils.isEmpty(admins)) {
            return admins.size();
        }

        return 0;
    }

    @Override
    public List<DhSender> getUsers() {
        return getAdminsOrUsers();
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (users != null ? users.hashCode() : 0);
        result = 31 * result + (admins != null ? admins.hashCode() : 0);
        result = 31 * result + selectedCount;
        result = 31 * result + (checked ? 1 : 0);
        return result;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Checking selects every member, so the count becomes the member count; unchecking clears
        // it to 0.
        selectedCount = checked ? getUserCount() : 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setUsers(List<DhSender> users) {
        this.users = users;
    }

    @Override
    public String toString() {
        return "DhGroup{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", users=" + users +
                ", admins=" + admins +
                ", selectedCount=" + selectedCount +
                ", checked=" + checked +
                '}';
    }

    // checks the group when ALL the users are selected
    @Override
    public boolean updateSelectedUser(Set<IDhSender> selectedSenders) {
        // Recount from scratch so earlier selections do not accumulate.
        selectedCount = 0;

        // The loop works on a snapshot of whichever list getUsers returns: the stored users, the
        // admins, or a newly created empty users list.
        List<DhSender> copy = new ArrayList<>(getUsers());
        for (int i = 0; i < copy.size(); i++) {
            DhSender user = copy.get(i);
            // Every selected sender is tested against every member: a sender with a user id is
            // matched on user id only, otherwise one with a directory id is matched on directory
            // id, so a member matched by two senders adds 2.
            for (IDhSender selectedSender : selectedSenders) {
                if (selectedSender.hasUserId()) {
                    if (DhUtils.equals(selectedSender.getId(), user.getId())) {
                        selectedCount++;
                    }
                } else if (selectedSender.hasDirectoryId()) {
                    if (DhUtils.equals(selectedSender.getDirectoryId(), user.getDirectoryId())) {
                        selectedCount++;
                    }
                }
            }
        }

        // The group is checked only when every member is counted and the group is non-empty: 3
        // members with 3 matches gives true, 2 matches gives false, and 0 members never checks.
        checked = selectedCount == getUserCount() && getUserCount() > 0;
        return checked;
    }

    // region Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; the boolean is written
        // as one byte, 1 or 0.
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeTypedList(this.users);
        dest.writeTypedList(this.admins);
        dest.writeInt(this.selectedCount);
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in the same order writeToParcel wrote; any non-zero byte restores checked as true.
     */
    protected DhGroup(Parcel in) {
        this.name = in.readString();
        this.id = in.readString();
        this.users = in.createTypedArrayList(DhSender.CREATOR);
        this.admins = in.createTypedArrayList(DhSender.CREATOR);
        this.selectedCount = in.readInt();
        this.checked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<DhGroup> CREATOR = new Parcelable.Creator<DhGroup>() {
        @Override
        public DhGroup createFromParcel(Parcel source) {
            return new DhGroup(source);
        }

        @Override
        public DhGroup[] newArray(int size) {
            return new DhGroup[size];
        }
    };
    // endregion
}
