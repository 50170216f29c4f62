/*
 * Writes a JPEG thumbnail of a video file into the app's internal cache directory, under a name
 * stamped with the current time, and returns that file.
 */
package com.ixlato.lib.videohelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

/**
 * Video utils
 *
 */
public class DhVideoUtils {

    private static String getFileName(String fileName) {
        // Produces names like "thumbnail-yyyyMMdd_HHmmss". Two calls within the same second give
        // the same name, so the later thumbnail replaces the earlier one.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return fileName + "-" + timeStamp;
    }

    public static File saveThumbnailFromVideo(String videoPath, Context context) {
        String fileName = DhVideoUtils.getFileName("thumbnail") + ".jpg";

        File file = new File(context.getCacheDir(), fileName);
        // MINI_KIND requests a reduced-size frame, which is then written at JPEG quality 100. The
        // file is returned even when writing failed, so it may be empty.
        Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Images.Thumbnails.MINI_KIND);

        try (FileOutputStream out = new FileOutputStream(file)) {
            thumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Timber.d(e, "Error getting thumbnail for video");
        }

        return file;
    }


}
