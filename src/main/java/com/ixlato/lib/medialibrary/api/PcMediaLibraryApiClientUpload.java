/*
 * Builds and sends a multipart upload of a media file, an optional thumbnail and notes. Services
 * built here run on a separate upload HTTP client. The file's MIME type is looked up from its path
 * extension. Whether a thumbnail file is given decides which of the two service overloads is
 * called.
 */
package com.ixlato.lib.medialibrary.api;

import android.webkit.MimeTypeMap;

import com.ixlato.lib.api2.DhApi2Singleton;
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2;
import com.ixlato.lib.medialibrary.api.responses.PcMediaLibraryUploadResponse;

import io.reactivex.Observable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import java.io.File;

public class PcMediaLibraryApiClientUpload extends DhBaseApiClient2Rx2 {
    /**
     * Services returned by getService in this class are built on the upload client from
     * DhApi2Singleton.
     */
    @Override
    protected OkHttpClient getClient() {
        // use specific OkHttpClient for upload
        return DhApi2Singleton.getInstance().getUploadClient();
    }

    public Observable<PcMediaLibraryUploadResponse> upload(File file, File thumbnailFile, String notes) {
        // Null notes become an empty form field, so the notes part is always present.
        MultipartBody.Part notesPart = MultipartBody.Part.createFormData(
                "notes", notes == null ? "" : notes);

        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An extension the MimeTypeMap does not know gives a null MIME type, so the file part is
        // sent with no content type.
        RequestBody requestFile = RequestBody.create(mime == null ? null : MediaType.parse(mime), file);
        MultipartBody.Part bodyFile = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        if (thumbnailFile == null) {
            return getService(PcMediaLibraryServiceUpload.class).upload(bodyFile, notesPart);
        } else {
            RequestBody requestThumb = RequestBody.create(MediaType.parse("image/*"), thumbnailFile);
            MultipartBody.Part bodyThumb = MultipartBody.Part.createFormData("thumbnail",
                    thumbnailFile.getName(), requestThumb);

            return getService(PcMediaLibraryServiceUpload.class).upload(
                    bodyFile, bodyThumb, notesPart);
        }
    }
}
