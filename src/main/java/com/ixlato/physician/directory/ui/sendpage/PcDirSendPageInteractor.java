/*
 * Sends a page to one fixed directory entry through PcDirApiClient and reduces the API response to
 * a success flag.
 */
package com.ixlato.physician.directory.ui.sendpage;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.physician.directory.api.PcDirApiClient;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class PcDirSendPageInteractor implements PcDirSendPageContract.Interactor
{
    private final String id;
    private final PcDirApiClient client;

    public PcDirSendPageInteractor(final String id, final PcDirApiClient client)
    {
        this.id = id;
        this.client = client;
    }

    /**
     * Builds its own PcDirApiClient; the two-argument constructor lets a caller supply a different
     * client.
     */
    public PcDirSendPageInteractor(final String id)
    {
        this(id, new PcDirApiClient());
    }

    @Override
    public Observable<Boolean> sendPage(String message)
    {
        // Errors from the client pass through to the subscriber unchanged; only a returned
        // response is mapped, to its isSuccess value.
        return client.sendPage(id, message).map(new Function<DhSuccessApi2Response, Boolean>()
        {
            @Override
            public Boolean apply(DhSuccessApi2Response response) throws Exception
            {
                return response.isSuccess();
            }
        });
    }
}
