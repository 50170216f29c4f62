/*
 * Wraps the media library Retrofit service in RxJava observables for listing uploads and for
 * deleting or editing one upload by its id. Each call gets the service through getService from the
 * inherited base client.
 */
package com.ixlato.lib.medialibrary.api;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2;
import com.ixlato.lib.medialibrary.api.responses.PcMediaLibraryResponse;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class PcMediaLibraryApiClient extends DhBaseApiClient2Rx2 {

    public Observable<PcMediaLibraryResponse> getUploads() {
        return getService(PcMediaLibraryService.class).getUploads();
    }

    public Observable<DhSuccessApi2Response> delete(String mediaId) {
        return getService(PcMediaLibraryService.class).delete(mediaId);
    }

    public Observable<DhSuccessApi2Response> edit(String mediaId, String notes) {
        // The PUT body is a JSON object with one notes property; Gson stores a null notes value as
        // JSON null.
        JsonObject jsonBody = new JsonObject();
        jsonBody.addProperty("notes", notes);
        return getService(PcMediaLibraryService.class).edit(mediaId, jsonBody);
    }
}
