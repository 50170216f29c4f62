package com.ixlato.lib.forms;

import android.net.Uri;
import android.webkit.URLUtil;

import com.ixlato.lib.component.utils.DhUtils;

import java.io.File;

/**
 * Paths of the photos that photo questions answer with: a web URL, or a file on the device.
 */
public final class DhFormPhotoUtils {

    private DhFormPhotoUtils() {
    }

    /**
     * True for an http or https address.
     */
    public static boolean isValidURL(String path) {
        return !DhUtils.isEmpty(path) && URLUtil.isNetworkUrl(path);
    }

    /**
     * The address an image loader opens: the URL itself, or a file URI for a local path.
     */
    public static String getImagePath(String path) {
        if (DhUtils.isEmpty(path) || isValidURL(path) || path.contains("://")) {
            return path;
        }
        return Uri.fromFile(new File(path)).toString();
    }
}
