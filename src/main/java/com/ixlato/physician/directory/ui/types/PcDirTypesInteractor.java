/*
 * Fetches the types of one named directory through PcDirApiClient and unwraps the
 * DirectoryTypeResponse to its list.
 */
package com.ixlato.physician.directory.ui.types;

import com.ixlato.physician.directory.api.PcDirApiClient;
import com.ixlato.physician.directory.api.responses.DirectoryTypeResponse;
import com.ixlato.physician.directory.models.DirectoryTypeImpl;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public class PcDirTypesInteractor implements PcDirTypesContract.Interactor
{
    private String directoryName;
    private PcDirApiClient client;

    public PcDirTypesInteractor(String directoryName, PcDirApiClient client)
    {
        this.directoryName = directoryName;
        this.client = client;
    }

    @Override
    public Observable<ArrayList<DirectoryTypeImpl>> getTypes()
    {
        // An empty list is emitted as it is, and an error from the client reaches the subscriber
        // unchanged.
        return client.getTypes(directoryName).map(new Function<DirectoryTypeResponse, ArrayList<DirectoryTypeImpl>>()
        {
            @Override
            public ArrayList<DirectoryTypeImpl> apply(DirectoryTypeResponse response) throws Exception
            {
                return response.getTypes();
            }
        });
    }

    /**
     * Builds its own client; the two-argument constructor takes one supplied by the caller.
     */
    public PcDirTypesInteractor(String directoryName)
    {
        this(directoryName, new PcDirApiClient());
    }
}
