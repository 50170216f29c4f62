/*
 * Turns one content record from the client into the ordered list of parts the detail screen shows.
 * Each content item is handled in turn. A non-empty text becomes an HTML part, followed by that
 * item's audio, image, PDF and video parts in their original order. The finished list and the
 * content's name form the ViewModel that getContent emits.
 */
package com.ixlato.lib.content3.ui.detail;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.DhContent3Singleton;
import com.ixlato.lib.content3.api.DhContent3Client;
import com.ixlato.lib.content3.models.DhContent3;
import com.ixlato.lib.content3.models.DhContentItem3;
import com.ixlato.lib.content3.models.DhContentMedia3;
import com.ixlato.lib.content3.ui.DhContent3DetailSettings;
import com.ixlato.lib.content3.view.models.DhContentPart;
import com.ixlato.lib.content3.view.models.DhContentPartHtml;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class DhContent3DetailInteractor implements DhContent3DetailContract.Interactor {

    private DhContent3Client client;
    private String id;
    private DhContent3DetailSettings settings;

    public DhContent3DetailInteractor(String id, DhContent3DetailSettings settings, DhContent3Client client) {
        this.client = client;
        this.id = id;
        this.settings = settings;
    }

    /**
     * Uses the client held by DhContent3Singleton. The three-argument constructor lets a caller
     * supply its own client.
     */
    public DhContent3DetailInteractor(String id, DhContent3DetailSettings settings) {
        this(id, settings, DhContent3Singleton.getInstance().getClient());
    }

    /**
     * Appends to the given list and returns that same list. Each media item is tested as audio,
     * then image, then PDF, then video, and only the first match adds a part. A media item that
     * matches none adds nothing. Only audio parts receive the settings.
     */
    private List<DhContentPart> getMediaParts(List<DhContentPart> contentParts, DhContentItem3 contentItem, DhContent3DetailSettings settings) {
        List<DhContentMedia3> contentMedia3 = contentItem.getMediaItems();
        DhContentMedia3 media;
        int mediaSize = contentMedia3.size();
        for (int pos = 0; pos < mediaSize; pos++) {
            media = contentMedia3.get(pos);
            if (DhContent3MediaPartHelper.isAudio(media)) {
                contentParts.add(DhContent3MediaPartHelper.buildAudio(
                        media, settings
                ));
            } else if (DhContent3MediaPartHelper.isImage(media)) {
                contentParts.add(DhContent3MediaPartHelper.buildImage(media));
            } else if (DhContent3MediaPartHelper.isPdf(media)) {
                contentParts.add(DhContent3MediaPartHelper.buildPdf(media));
            } else if (DhContent3MediaPartHelper.isVideo(media)) {
                contentParts.add(DhContent3MediaPartHelper.buildVideo(media));
            }
        }
        return contentParts;
    }

    @Override
    public Observable<DhContent3DetailContract.ViewModel> getContent() {
        // The mapping runs on each emitted DhContent3. For example, an item with text and an image
        // followed by an item with only a PDF gives HTML, image, PDF. An empty item list gives an
        // empty parts list, with the name as title.
        return client.getContent(id).map(new io.reactivex.functions.Function<DhContent3, DhContent3DetailContract.ViewModel>() {
            @Override
            public DhContent3DetailContract.ViewModel apply(DhContent3 content3) {
                List<DhContentPart> contentParts = new ArrayList<>();
                DhContentItem3 contentItem;
                List<DhContentItem3> contentItems = content3.getContentItems();
                int size = contentItems.size();
                for (int pos = 0; pos < size; pos++) {
                    contentItem = contentItems.get(pos);
                    String text = contentItem.getText();
                    // An item with empty text adds no HTML part but still adds its media.
                    if (!DhUtils.isEmpty(text)) {
                        DhContentPartHtml part = new DhContentPartHtml.Builder().text(text).build();
                        contentParts.add(part);
                    }
                    contentParts = getMediaParts(contentParts, contentItem, settings);
                }
                return new DhContent3DetailContract.ViewModel(contentParts, content3.getName());
            }
        });
    }
}
