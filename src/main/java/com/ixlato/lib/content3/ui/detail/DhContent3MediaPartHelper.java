/*
 * Static helpers that sort a media record by its type string and turn it into the matching view
 * part model. The type test ignores case, so "VIDEO" and "video" both pass isVideo. Each is* check
 * returns false for a null media or a null type. The build methods dereference media without
 * checks, so callers are expected to test the type first. Audio parts take their content type from
 * the settings' bookmarking type, image and video parts also copy the thumbnail URL, and PDF parts
 * carry only URL and id.
 */
package com.ixlato.lib.content3.ui.detail;

import com.ixlato.lib.content3.models.DhContentMedia3;
import com.ixlato.lib.content3.ui.DhContent3DetailSettings;
import com.ixlato.lib.content3.view.models.DhContentPartAudio;
import com.ixlato.lib.content3.view.models.DhContentPartImage;
import com.ixlato.lib.content3.view.models.DhContentPartPdf;
import com.ixlato.lib.content3.view.models.DhContentPartVideo;

public class DhContent3MediaPartHelper {
    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private DhContent3MediaPartHelper() {

    }

    public static boolean isVideo(DhContentMedia3 media) {
        return media != null && media.getType() != null && media.getType().equalsIgnoreCase("video");
    }

    public static boolean isAudio(DhContentMedia3 media) {
        return media != null && media.getType() != null && media.getType().equalsIgnoreCase("audio");
    }

    public static boolean isImage(DhContentMedia3 media) {
        return media != null && media.getType() != null && media.getType().equalsIgnoreCase("image");
    }

    public static boolean isPdf(DhContentMedia3 media) {
        return media != null && media.getType() != null && media.getType().equalsIgnoreCase("pdf");
    }

    /**
     * Neither media nor settings is null-checked here, so both must be non-null.
     */
    public static DhContentPartAudio buildAudio(DhContentMedia3 media, DhContent3DetailSettings settings) {
        return new DhContentPartAudio.Builder()
                .id(media.getId())
                .url(media.getUrl())
                .contentType(settings.getBookmarkingType())
                .build();
    }

    public static DhContentPartImage buildImage(DhContentMedia3 media) {
        return new DhContentPartImage.Builder(media.getUrl())
                .id(media.getId())
                .thumbnail(media.getThumbnailUrl())
                .build();
    }

    public static DhContentPartPdf buildPdf(DhContentMedia3 media) {
        return new DhContentPartPdf.Builder(media.getUrl()).id(media.getId()).build();
    }

    public static DhContentPartVideo buildVideo(DhContentMedia3 media) {
        return new DhContentPartVideo.Builder(media.getUrl())
                .id(media.getId())
                .thumbnail(media.getThumbnailUrl())
                .build();
    }
}
