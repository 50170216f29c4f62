package com.ixlato.lib.content3.view;

import com.ixlato.lib.content3.view.models.DhContentPartImage;
import com.ixlato.lib.content3.view.models.DhContentPartPdf;
import com.ixlato.lib.content3.view.models.DhContentPartVideo;

/**
 * Told by DhContentItemView when the user comes back from a media viewer.
 */
public interface DhContentViewAnalyticsListener {
    void onContentImageViewed(DhContentPartImage image);

    void onContentPdfViewed(DhContentPartPdf pdf);

    void onContentVideoViewed(DhContentPartVideo video, long time);
}
