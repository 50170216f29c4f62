/*
 * Collects a new topic's title, body and attached media as the view reports edits, and on submit
 * posts them to the discussions service. onTitleChanged, onContentChanged and setMediaItems fill
 * the fields, and submitTopic reads them. submitTopic builds a JSON body, shows loading, and then
 * either notifies the navigation listener or shows the error handler's text, depending on the
 * scheduled result. Opening the media picker and viewing a media item are handed to the navigation
 * listener.
 */
package com.ixlato.lib.discussions.ui.topics.create;

import android.content.Context;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.api.IDiscussionsService;
import com.ixlato.lib.discussions.ui.DhDisViewMediaListener;
import com.ixlato.lib.discussions.ui.base.BaseMvpPresenter;
import com.ixlato.lib.discussions.util.Utils;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.functions.Consumer;

import java.util.Collections;
import java.util.List;

public class CreateTopicPresenter
        extends BaseMvpPresenter<ICreateTopicView>
        implements CreateTopicView.ActionListener {

    /**
     * Host-side callbacks for navigating after a successful post and for opening the picker with
     * the current selection.
     */
    public interface NavigationListener extends DhDisViewMediaListener {
        void onPostSuccessful();
        void showMediaItemPicker(List<IDhMediaLibItem> mediaItems);
    }

    private Context context;
    private String title;
    private String content;
    private final NavigationListener navigationListener;

    private final IDiscussionsService service;
    /**
     * Starts as an empty immutable list, so until setMediaItems runs the picker and the request
     * body get an empty list instead of null.
     */
    private List<IDhMediaLibItem> media;
    private final IObservableSchedulerRx2 observableScheduler;
    private final Mvp.ErrorHandler errorHandler;

    public CreateTopicPresenter(Context context,
                                NavigationListener navigationListener,
                                IDiscussionsService service,
                                Mvp.ErrorHandler errorHandler) {
        // Defaults to the scheduler that subscribes on IO and observes on the Android main thread;
        // the five-argument constructor accepts any scheduler.
        this(context,
                navigationListener,
                service,
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                errorHandler);
    }

    public CreateTopicPresenter(Context context,
                                NavigationListener navigationListener,
                                IDiscussionsService service,
                                IObservableSchedulerRx2 observableScheduler,
                                Mvp.ErrorHandler errorHandler) {
        this.context = context;
        this.navigationListener = navigationListener;
        this.service = service;
        this.observableScheduler = observableScheduler;
        this.errorHandler = errorHandler;
        this.media = Collections.emptyList();
    }

    /**
     * Builds the request body with subject and content, plus "media" holding each item's remote id
     * in list order. E.g. two items give "media": [id1, id2]. The key is left out entirely when
     * the list is null or empty.
     */
    private static JsonObject createParams(String subject, String content, List<IDhMediaLibItem> mediaItems) {
        JsonObject params = new JsonObject();
        params.addProperty("subject", subject);
        params.addProperty("content", content);

        if (mediaItems != null && !mediaItems.isEmpty()) {
            JsonArray array = new JsonArray();
            for (int i = 0, len = mediaItems.size(); i < len; i++) {
                IDhMediaLibItem m = mediaItems.get(i);
                array.add(new JsonPrimitive(m.getRemoteId()));
            }
            params.add("media", array);
        }

        return params;
    }

    @Override
    public void onAttachMediaClicked() {
        navigationListener.showMediaItemPicker(media);
    }

    @Override
    public void onContentChanged(String text) {
        content = text;
    }

    @Override
    public void onMediaClicked(IDhMediaLibItem item) {
        navigationListener.onMediaClicked(item);
    }

    @Override
    public void onTitleChanged(String text) {
        this.title = text;
    }

    /**
     * Stores the picked items and redraws the attachment button and previews; getView throws if no
     * view is attached.
     */
    public void setMediaItems(List<IDhMediaLibItem> mediaItems) {
        this.media = mediaItems;
        getView().showMediaItems(mediaItems);
    }

    public void submitTopic() {
        // Only the title is required. The content may be empty or never set, and createParams adds
        // it as it is.
        if (Utils.isEmpty(title)) {
            getView().showError(context.getString(R.string.dh_dis_enter_title));
            return;
        }

        getView().showLoading(true);
        // The subscription is tracked, so detachView disposes it and the callbacks below then stop
        // being delivered to a detached view.
        addDisposable(service.createTopic(createParams(title, content, media))
                .compose(observableScheduler.schedule())
                .subscribe(new Consumer<DhSuccessApi2Response>() {
                               @Override
                               public void accept(DhSuccessApi2Response response) {
                                   getView().showLoading(false);
                                   navigationListener.onPostSuccessful();
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) {
                                   // In both branches the loading indicator is hidden before
                                   // anything else happens.
                                   getView().showLoading(false);
                                   getView().showError(errorHandler.onError(throwable));
                               }
                           }
                ));
    }
}
