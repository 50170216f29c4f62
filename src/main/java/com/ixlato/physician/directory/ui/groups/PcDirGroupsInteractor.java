/*
 * Fetches the child entries of one directory group from the API client and turns each response
 * into a ViewModel for the presenter. The group id and search type are fixed at construction and
 * sent with every getGroups call.
 */
package com.ixlato.physician.directory.ui.groups;

import com.ixlato.physician.directory.api.PcDirApiClient;
import com.ixlato.physician.directory.api.responses.DirectoryGroupsResponse;
import com.ixlato.physician.directory.models.IDirectoryItem;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class PcDirGroupsInteractor implements PcDirGroupsContract.Interactor {

    private String directoryGroupId;
    private String type;
    private PcDirApiClient client;

    public PcDirGroupsInteractor(String directoryGroupId, String type) {
        this(directoryGroupId, type, new PcDirApiClient());
    }

    /**
     * Taking the client as a parameter lets a different PcDirApiClient be supplied; the
     * two-argument constructor creates a new one.
     */
    public PcDirGroupsInteractor(String directoryGroupId, String type, PcDirApiClient client) {
        this.directoryGroupId = directoryGroupId;
        this.type = type;
        this.client = client;
    }

    @Override
    public Observable<PcDirGroupsContract.ViewModel> getGroups() {
        return client.getGroupsForGroup(directoryGroupId, type)
                .map(new Function<DirectoryGroupsResponse, PcDirGroupsContract.ViewModel>() {
                    @Override
                    public PcDirGroupsContract.ViewModel apply(DirectoryGroupsResponse response) {
                        // The response's list is wrapped as returned, so an empty or null list
                        // reaches the presenter unchanged.
                        ArrayList<IDirectoryItem> items = response.getItems();
                        return new PcDirGroupsContract.ViewModel(items);
                    }
                });
    }
}
