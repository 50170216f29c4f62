/*
 * Loads one topic by id and renders it as a flat list of items: header, body, a comments toggle,
 * optional replies and a comment composer. It also posts new comments to the topic. attachView
 * shows cached detail when there is some and otherwise requests it, so restoreState should run
 * before attachView. The detail, the comment draft and the toggle flag can be written to a Bundle,
 * which lets a recreated screen skip the request. A successful post clears the composer and
 * reloads the detail.
 */
package com.ixlato.lib.discussions.ui.topics.detail;

import android.content.Context;
import android.os.Bundle;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.api.IDiscussionsService;
import com.ixlato.lib.discussions.api.responses.TopicDetailResponse;
import com.ixlato.lib.discussions.model.ITopicDetail;
import com.ixlato.lib.discussions.model.ITopicThreadResponse;
import com.ixlato.lib.discussions.ui.base.BaseMvpPresenter;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailBody;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailHeader;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailItem;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailPostComment;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailReply;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailShowMore;
import com.ixlato.lib.discussions.util.Utils;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicDetailPresenter extends BaseMvpPresenter<ITopicDetailView>
        implements TopicDetailView.ActionListener {

    public static final String OUT_STATE_TOPIC_COMMENT = "out_state_topic_comment";
    public static final String OUT_STATE_TOPIC_DETAIL = "out_state_topic_detail";
    public static final String OUT_STATE_TOPIC_SHOWING_COMMENTS = "out_state_topic_showing_comments";

    /**
     * Static and taking the presenter as an argument, so the host can save state from outside.
     * putParcelable needs ITopicDetail to be Parcelable. Attached media are not saved, only the
     * detail, the draft and the toggle.
     */
    public static void saveInstanceState(TopicDetailPresenter presenter, Bundle out) {
        out.putParcelable(OUT_STATE_TOPIC_DETAIL, presenter.topicDetail);
        out.putString(OUT_STATE_TOPIC_COMMENT, presenter.comment);
        out.putBoolean(OUT_STATE_TOPIC_SHOWING_COMMENTS, presenter.showingComments);
    }

    /**
     * Turns one snapshot of presenter state into list items. from sets every field and returns the
     * builder, so build can be chained onto it.
     */
    private static class DetailBuilder {
        private ITopicDetail detail;
        private String comment;
        private List<IDhMediaLibItem> mediaItems;
        private boolean showComments;

        private DetailBuilder from(ITopicDetail detail,
                                   String comment,
                                   List<IDhMediaLibItem> mediaItems,
                                   boolean showComments) {
            this.detail = detail;
            this.comment = comment;
            this.mediaItems = mediaItems;
            this.showComments = showComments;
            return this;
        }

        /**
         * The order is fixed: header, body, toggle, replies only when expanded, then the composer.
         * E.g. a topic with 3 responses gives 4 items collapsed and 7 expanded. detail must be
         * non-null because it is dereferenced at once.
         */
        private List<TopicDetailItem> build() {
            final List<TopicDetailItem> items = new ArrayList<>();
            items.add(new TopicDetailHeader(detail.getUser().getImageUrl(),
                    detail.getUser().getFullName(),
                    detail.getLastPostTimeMilliseconds(),
                    detail.getSubject()));
            items.add(new TopicDetailBody(detail.getContent(), detail.getMedia()));
            // create show comments item regardless of replies
            items.add(new TopicDetailShowMore(detail.getResponses().size(), showComments));
            if (showComments) {
                // add replies if we should
                for (ITopicThreadResponse response : detail.getResponses()) {
                    items.add(new TopicDetailReply(response.getUser().getImageUrl(),
                            response.getUser().getFullName(),
                            response.getTimeMilliseconds(),
                            response.getContent(),
                            response.getMedia()));
                }
            }
            items.add(new TopicDetailPostComment(comment, mediaItems));
            return items;
        }
    }

    /**
     * A null topicDetail means nothing has been loaded or restored yet, which makes attachView
     * request it.
     */
    private ITopicDetail topicDetail;
    private String comment;
    private boolean showingComments;

    private Context context;
    /**
     * Attachments for the next comment. They start empty so the composer item and the request body
     * never get null before setMedia.
     */
    private List<IDhMediaLibItem> mediaItems = Collections.emptyList();
    private final String topicId;
    private final IDiscussionsService discussionsService;
    private final IObservableSchedulerRx2 scheduler;
    private final Mvp.ErrorHandler errorHandler;

    public TopicDetailPresenter(Context context,
                                String topicId,
                                IDiscussionsService service,
                                Mvp.ErrorHandler errorHandler) {
        this(context,
                topicId,
                service,
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                errorHandler);
    }

    public TopicDetailPresenter(Context context,
                                String topicId,
                                IDiscussionsService service,
                                IObservableSchedulerRx2 scheduler,
                                Mvp.ErrorHandler errorHandler) {
        this.topicId = topicId;
        this.context = context;
        this.discussionsService = service;
        this.scheduler = scheduler;
        this.errorHandler = errorHandler;
    }

    /**
     * Throws IllegalArgumentException for an empty subject or comment before building anything.
     * Otherwise the body has the same shape as for topic creation: subject, content, and media as
     * remote ids only when any are attached. The subject sent is the topic's own subject.
     */
    private static JsonObject createPostCommentParams(String privatizeTopicSubject,
                                                      String comment,
                                                      List<IDhMediaLibItem> mediaItems) {
        if (Utils.isEmpty(privatizeTopicSubject)) {
            throw new IllegalArgumentException("subject cannot be empty");
        }
        if (Utils.isEmpty(comment)) {
            throw new IllegalArgumentException("comment cannot be empty");
        }

        JsonObject params = new JsonObject();
        params.addProperty("subject", privatizeTopicSubject);
        params.addProperty("content", comment);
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

    /**
     * Shows loading, fetches the topic, unwraps the detail from the response, caches it and
     * rebuilds the list. On failure it hides loading and shows the handler's message. The
     * subscription is tracked so detachView disposes it.
     */
    private void requestDetail() {
        showLoading(true);
        Disposable disposable = discussionsService.getTopicDetail(topicId)
                .map(new Function<TopicDetailResponse, ITopicDetail>() {
                    @Override
                    public ITopicDetail apply(TopicDetailResponse response) {
                        return response.getTopicDetail();
                    }
                })
                .compose(scheduler.<ITopicDetail>schedule())
                .subscribe(new Consumer<ITopicDetail>() {
                               @Override
                               public void accept(ITopicDetail iTopicDetail) {
                                   showLoading(false);
                                   setTopicDetail(iTopicDetail);
                                   showDetail();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                showLoading(false);
                                showError(errorHandler.onError(throwable));
                            }
                        });
        addDisposable(disposable);
    }

    /**
     * Only sets fields and draws nothing. A non-null detail makes the next attachView render from
     * it instead of calling the service.
     */
    public void restoreState(ITopicDetail detail,
                             String comment,
                             boolean showingComments) {
        this.topicDetail = detail;
        this.comment = comment;
        this.showingComments = showingComments;
    }

    private void setTopicDetail(ITopicDetail topicDetail) {
        this.topicDetail = topicDetail;
    }

    /**
     * The spinner and the button always change together, so the post button is disabled for as
     * long as a post is in flight.
     */
    private void showCommentPostInFlight(boolean isPosting) {
        getView().showPostCommentLoadingView(isPosting);
        getView().enablePostCommentButton(!isPosting);
    }

    /**
     * Rebuilds the whole item list from current state on every change (loaded detail, toggle, new
     * media) instead of patching it. topicDetail must be non-null here.
     */
    private void showDetail() {
        final List<TopicDetailItem> items = new DetailBuilder()
                .from(topicDetail, comment, mediaItems, showingComments).build();
        getView().showTopicDetail(items);
    }

    private void showDetailOrRequestIfNeeded() {
        if (topicDetail == null) {
            requestDetail();
        } else {
            showDetail();
        }
    }

    private void showError(final String msg) {
        getView().showError(msg);
    }

    private void showLoading(boolean loading) {
        getView().showLoading(loading);
    }

    @Override
    public ArrayList<IDhMediaLibItem> getMediaItemsAttached() {
        // Returns a fresh copy, so callers can change it without touching the presenter's list; a
        // null field becomes an empty list.
        return mediaItems != null
                ? new ArrayList<>(mediaItems)
                : new ArrayList<IDhMediaLibItem>();
    }

    @Override
    public void onAddAttachmentsClicked(ArrayList<IDhMediaLibItem> mediaItems) {
        getView().showAttachmentPicker(mediaItems);
    }

    @Override
    public void onAttachmentClicked(IDhMediaLibItem mediaItem) {
        getView().showAttachmentDetail(mediaItem);
    }

    @Override
    public void onCommentChanged(String text) {
        this.comment = text;
    }

    @Override
    public void onCommentsToggle() {
        // Flips the flag and re-renders, e.g. with 5 replies the list grows from 4 items to 9.
        showingComments = !showingComments;
        showDetail();
    }

    @Override
    public void onPostCommentClicked() {
        // An empty draft only shows a message. Otherwise the body takes the loaded topic's
        // subject, so topicDetail must already be set.
        if (Utils.isEmpty(comment)) {
            getView().showError(context.getString(R.string.dh_dis_nothing_to_comment));
        } else {
            final JsonObject body = createPostCommentParams(topicDetail.getSubject(), comment, mediaItems);

            showCommentPostInFlight(true);
            Disposable disposable = discussionsService.postTopicResponse(topicId, body)
                    .compose(scheduler.schedule())
                    .subscribe(new Consumer<DhSuccessApi2Response>() {
                        @Override
                        public void accept(DhSuccessApi2Response response) {
                            mediaItems.clear();
                            showCommentPostInFlight(false);
                            getView().clearComment();
                            requestDetail(); // post was successful, request new detail to update view
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // On failure only the post state is reset, and the draft and
                            // attachments stay for another attempt.
                            showCommentPostInFlight(false);
                            showError(errorHandler.onError(throwable));
                        }
                    });
            addDisposable(disposable);
        }
    }

    /**
     * Replaces the attachment list as a whole and re-renders, so the composer item shows the new
     * selection; this needs a loaded detail.
     */
    public void setMedia(List<IDhMediaLibItem> items) {
        this.mediaItems = items;
        showDetail();
    }

    @Override
    public void attachView(ITopicDetailView view) {
        super.attachView(view);
        // The id is checked here at attach time, not in the constructor. It runs after
        // super.attachView, so the view is already stored when a null or empty id throws.
        if (Utils.isEmpty(topicId)) {
            // shouldn't even be here without a topic id
            throw new IllegalArgumentException("topic id must not be null");
        }
        showDetailOrRequestIfNeeded();
    }
}
