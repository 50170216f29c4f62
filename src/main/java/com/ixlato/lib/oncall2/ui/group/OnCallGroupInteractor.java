package com.ixlato.lib.oncall2.ui.group;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.oncall2.api.DhOnCallv2Client;
import com.ixlato.lib.oncall2.api.responses.OnCallGroupResponse;
import com.ixlato.lib.oncall2.api.responses.OnCallGroupUsersResponse;
import com.ixlato.lib.oncall2.models.OnCallGroup;
import com.ixlato.lib.oncall2.models.OnCallItem;
import com.ixlato.lib.oncall2.models.OnCallUpload;
import com.ixlato.lib.oncall2.models.OnCallUser;
import com.ixlato.lib.oncall2.ui.group.items.OnCallItemDescription;
import com.ixlato.lib.oncall2.ui.group.items.OnCallItemHeader;
import com.ixlato.lib.oncall2.ui.group.items.OnCallItemUpload;
import com.ixlato.lib.oncall2.ui.group.items.OnCallItemUserHeader;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a group response into the flat row list the adapter shows, in a fixed section order.
 */
public class OnCallGroupInteractor implements OnCallGroupContract.Interactor {

    private final DhOnCallv2Client client;
    private final String id;

    public OnCallGroupInteractor(String id) {
        this(new DhOnCallv2Client(), id);
    }

    public OnCallGroupInteractor(DhOnCallv2Client client, String id) {
        this.client = client;
        this.id = id;
    }

    /**
     * Add provided admins to items for ui display. If list is null or empty there will be no headers added or items.
     *
     * @param items  List to append list of admins to.
     * @param admins Users that are admins to add to list.
     */
    private void addAdmins(List<OnCallItem> items, List<OnCallUser> admins) {
        if (!DhUtils.isEmpty(admins)) {
            // Admins get a header row followed by one row per admin.
            items.add(new OnCallItemHeader(1));
            items.addAll(admins);
        }
    }

    /**
     * Add provided description to items for ui display. If description is null or empty there will be no header added or items.
     *
     * @param items       List to append list of descriptions to.
     * @param description Description to append.
     */
    private void addDescription(List<OnCallItem> items, String description) {
        if (!DhUtils.isEmpty(description)) {
            items.add(new OnCallItemHeader(0));
            items.add(new OnCallItemDescription(description));
        }
    }

    /**
     * Add provided groups to items for ui display. If list is null or empty there will be no header added or items.
     *
     * @param items List to append list of groups to.
     * @param groups Groups to add to list.
     */
    private void addGroups(List<OnCallItem> items, List<OnCallGroup> groups) {
        if (!DhUtils.isEmpty(groups)) {
            items.add(new OnCallItemHeader(2));
            items.addAll(groups);
        }
    }

    /**
     * Add provided uploads to items for ui display. If list is null or empty nothing is added.
     *
     * @param items List to append list of uploads to.
     * @param uploads Uploads to add to list.
     */
    private void addUploads(List<OnCallItem> items, List<OnCallUpload> uploads) {
        // Uploads get no header. Each is wrapped in OnCallItemUpload, which the adapter and
        // fragment use to tell these rows apart.
        if(!DhUtils.isEmpty(uploads)){
            int size = uploads.size();
            for (int i = 0; i < size; i++) {
               items.add(new OnCallItemUpload(uploads.get(i)));
            }
        }
    }

    /**
     * Add provided users to items for ui display. If both lists are null or empty there will be no header added or items.
     *
     * @param items           List to append list of users to.
     * @param activeUsers     Users that are active to add to list.
     * @param inactiveUsers   Users that are not active to add to list.
     * @param activeUserCount Number of active users shown in the header.
     */
    private void addUsers(List<OnCallItem> items, List<OnCallUser> activeUsers, List<OnCallUser> inactiveUsers, int activeUserCount) {
        // One header is added if either list has entries. Its count comes from the response, not
        // from these lists. Active users are listed before inactive ones.
        if (!(DhUtils.isEmpty(activeUsers) && DhUtils.isEmpty(inactiveUsers))) {
            items.add(new OnCallItemUserHeader(activeUserCount));
            if (activeUsers != null) {
                items.addAll(activeUsers);
            }
            if (inactiveUsers != null) {
                items.addAll(inactiveUsers);
            }
        }
    }

    @Override
    public Observable<OnCallGroupContract.ViewModel> getGroup() {
       return client.getGroup(id).map(new Function<OnCallGroupResponse, OnCallGroupContract.ViewModel>() {
            @Override
            public OnCallGroupContract.ViewModel apply(OnCallGroupResponse response) {
                // Row order: description, uploads, admins (only when no users are available),
                // subgroups, then users. The fragment's isGroupEmpty relies on the description
                // pair coming first.
                List<OnCallItem> items = new ArrayList<>();
                OnCallGroup group = response.getGroup();
                // response.getGroup() must not be null.
                boolean hasUsersAvailable = group.hasUsersAvailable();
                addDescription(items, group.getDescription());
                addUploads(items, group.getUploads());
                // Admins are listed only when no users are available, matching the admin label on
                // the message button.
                if (!hasUsersAvailable) {
                    addAdmins(items, response.getAdmins());
                }
                addGroups(items, response.getGroups());
                addUsers(items, response.getActiveUsers(), response.getInactiveUsers(), response.getActiveUserCount());
                return new OnCallGroupContract.ViewModel(items, group.getName(), hasUsersAvailable);
            }
        });
    }

    @Override
    public Observable<List<OnCallUser>> getUsersToMessage() {
        return client.getActiveUsersInGroup(id).map(new Function<OnCallGroupUsersResponse, List<OnCallUser>>() {
            @Override
            public List<OnCallUser> apply(OnCallGroupUsersResponse response) {
                // The response items are returned as is, so an empty result still reaches
                // setUsersToMessage.
                return response.getItems();
            }
        });
    }
}
