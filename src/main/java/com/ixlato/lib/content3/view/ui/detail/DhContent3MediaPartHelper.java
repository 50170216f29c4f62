/*
 * Static helpers that classify a DhContentMedia3 by its type string and convert it into the
 * matching content part model for the detail view. Callers test the media with an isX method, then
 * call the matching buildX; the private constructor blocks instantiation.
 */
package com.ixlato.lib.content3.view.ui.detail;

import com.ixlato.lib.content3.models.DhContentMedia3;
import com.ixlato.lib.content3.view.models.DhContentPartAudio;
import com.ixlato.lib.content3.view.models.DhContentPartImage;
import com.ixlato.lib.content3.view.models.DhContentPartPdf;
import com.ixlato.lib.content3.view.models.DhContentPartVideo;
import com.ixlato.lib.content3.view.ui.DhContent3DetailSettings;

public class DhContent3MediaPartHelper {
  private DhContent3MediaPartHelper() { }

  /**
   * Audio is the only part whose content type is set here, and it comes from the settings'
   * bookmarking type rather than from the media.
   */
  public static DhContentPartAudio buildAudio(
      DhContentMedia3 media, DhContent3DetailSettings settings) {
    return new DhContentPartAudio
        .Builder()
        .id(media.getId())
        .url(media.getUrl())
        .contentType(settings.getBookmarkingType())
        .build();
  }

  public static DhContentPartImage buildImage(DhContentMedia3 media) {
    return new DhContentPartImage
        .Builder(media.getUrl())
        .id(media.getId())
        .thumbnail(media.getThumbnailUrl())
        .build();
  }

  /**
   * Only url and id are copied, so the PDF part's title stays null; build() throws
   * IllegalArgumentException if either value is empty.
   */
  public static DhContentPartPdf buildPdf(DhContentMedia3 media) {
    return new DhContentPartPdf.Builder(media.getUrl()).id(media.getId()).build();
  }

  /**
   * The video builder throws IllegalArgumentException when the media's url or id is empty; the
   * thumbnail may be null.
   */
  public static DhContentPartVideo buildVideo(DhContentMedia3 media) {
    return new DhContentPartVideo
        .Builder(media.getUrl())
        .id(media.getId())
        .thumbnail(media.getThumbnailUrl())
        .build();
  }

  /**
   * The match ignores case, so "Audio" or "AUDIO" count, and a null media or null type gives false
   * instead of an exception; isImage, isPdf and isVideo behave the same way.
   */
  public static boolean isAudio(DhContentMedia3 media) {
    if (media != null && media.getType() != null) {
      return media.getType().equalsIgnoreCase("audio");
    }
    return false;
  }

  public static boolean isImage(DhContentMedia3 media) {
    if (media != null && media.getType() != null) {
      return media.getType().equalsIgnoreCase("image");
    }
    return false;
  }

  public static boolean isPdf(DhContentMedia3 media) {
    if (media != null && media.getType() != null) {
      return media.getType().equalsIgnoreCase("pdf");
    }
    return false;
  }

  public static boolean isVideo(DhContentMedia3 media) {
    if (media != null && media.getType() != null) {
      return media.getType().equalsIgnoreCase("video");
    }
    return false;
  }
}
