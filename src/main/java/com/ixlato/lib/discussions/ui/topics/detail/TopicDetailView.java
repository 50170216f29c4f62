/*
 * Shows a discussion topic's detail as one vertical RecyclerView list built from TopicDetailItem
 * subclasses: header, body, show-more toggle, replies and a post-comment row. The presenter pushes
 * items in through showTopicDetail and drives the comment row through clearComment,
 * enablePostCommentButton and showPostCommentLoadingView. User input flows the other way, from the
 * adapter's Rx subscriptions to the ActionListener. The adapter holds the only references to the
 * comment row's widgets, taken when that row is bound, so those three calls do nothing until the
 * row has been bound once. Picker, attachment detail, error and loading requests go straight to
 * the ActivityListener.
 */
package com.ixlato.lib.discussions.ui.topics.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.ui.DiscussionsCreateNewActivity;
import com.ixlato.lib.discussions.ui.base.BaseMvpView;
import com.ixlato.lib.discussions.ui.base.IMvpActivityListener;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailBody;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailHeader;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailItem;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailPostComment;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailReply;
import com.ixlato.lib.discussions.ui.topics.detail.listitems.TopicDetailShowMore;
import com.ixlato.lib.discussions.ui.topics.detail.viewholders.TopicDetailBodyViewHolder;
import com.ixlato.lib.discussions.ui.topics.detail.viewholders.TopicDetailHeaderViewHolder;
import com.ixlato.lib.discussions.ui.topics.detail.viewholders.TopicDetailPostCommentViewHolder;
import com.ixlato.lib.discussions.ui.topics.detail.viewholders.TopicDetailReplyViewHolder;
import com.ixlato.lib.discussions.ui.topics.detail.viewholders.TopicDetailShowMoreViewHolder;
import com.ixlato.lib.discussions.ui.topics.detail.viewholders.TopicDetailViewHolder;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TopicDetailView extends BaseMvpView implements ITopicDetailView {
    /**
     * Callbacks the adapter makes into the presenter in response to user input in the list; the
     * view's constructor rejects a null implementation.
     */
    public interface ActionListener {
        /**
         * Called when the text of the comment changes and the changes need to be sent to the
         * presenter. This will be called frequently, after each change to the text.
         *
         * @param comment The trimmed comment text entered by the user.
         */
        void onCommentChanged(String comment);

        /**
         * The adapter passes itself to the body, reply and post-comment holders as their
         * attachment click listener, and it forwards each onMediaClicked here unchanged.
         */
        void onAttachmentClicked(IDhMediaLibItem item);

        /**
         * Called when the user confirms that the comment needs to be posted to the
         * discussions
         */
        void onPostCommentClicked();

        /**
         * Called on each click anywhere on a show-more row, because the whole row view is the
         * click target.
         */
        void onCommentsToggle();

        /**
         * Called when the user presses the add attachment button.
         *
         * @param currentItems Currently selected items (if any).
         */
        void onAddAttachmentsClicked(ArrayList<IDhMediaLibItem> currentItems);

        /**
         * Read by the adapter when the attach button is clicked, and its result is passed straight
         * back into onAddAttachmentsClicked.
         */
        ArrayList<IDhMediaLibItem> getMediaItemsAttached();
    }

    /**
     * Host-side operations the view cannot do itself; the view forwards picker, attachment-detail,
     * error and loading requests here unchanged.
     */
    public interface ActivityListener extends IMvpActivityListener {
        void showAttachmentPicker(ArrayList<IDhMediaLibItem> currentItems);

        void showAttachmentDetail(IDhMediaLibItem item);
    }

    /**
     * Maps each TopicDetailItem subclass to its own view type, layout and holder, and wires user
     * input from the bound rows to the presenter. Holders are created by view type and bound by
     * casting, so a new item type needs matching entries in getItemViewType, onCreateViewHolder
     * and onBindViewHolder.
     */
    private static class TopicDetailAdapter extends DhBaseRecyclerAdapter<TopicDetailItem, TopicDetailViewHolder>
            implements TopicDetailReplyViewHolder.AttachmentClickListener {


        /**
         * Full weekday name, month and day without zero padding, two-digit year, the literal word
         * "at", then 12-hour time with an AM/PM marker.
         */
        private static final String HEADER_DATE_FORMAT = "EEEE, M/d/yy 'at' h:mm a";

        /**
         * The values only need to be distinct: getItemViewType produces them, and both
         * onCreateViewHolder and onBindViewHolder switch on them.
         */
        private static final int VIEW_TYPE_HEADER = 0;
        private static final int VIEW_TYPE_BODY = 1;
        private static final int VIEW_TYPE_BUTTON = 2;
        private static final int VIEW_TYPE_REPLY = 3;
        private static final int VIEW_TYPE_POST_COMMENT = 4;

        /**
         * The ActionListener given to the view; every user event from the list ends up here.
         */
        private final ActionListener presenter;
        /**
         * Built lazily by getDateFormatter and shared by the header and reply rows.
         */
        private SimpleDateFormat headerDateFormatter;
        /**
         * These three fields point at the widgets of the post-comment row bound most recently;
         * they stay null until such a row is bound, which the view's methods check for.
         */
        private Button postCommentButton;
        private EditText postCommentEditText;
        private View postCommentLoadingView;
        /**
         * Holds the comment row's three subscriptions so that the next bind can dispose all of
         * them at once.
         */
        private final CompositeDisposable commentDisposables = new CompositeDisposable();


        public TopicDetailAdapter(Context context, ActionListener presenter) {
            super(context);
            this.presenter = presenter;
        }

        /**
         * Creates the formatter on first use with the default locale of that moment and reuses it
         * afterwards, so a later locale change is not picked up.
         */
        private SimpleDateFormat getDateFormatter() {
            if (headerDateFormatter == null) {
                // only instantiate once. this is safe to use for a single thread.
                headerDateFormatter = new SimpleDateFormat(
                        HEADER_DATE_FORMAT, Locale.getDefault()
                );
            }
            return headerDateFormatter;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is chosen by the item's runtime class; the base TopicDetailItem or any
            // other subclass ends in an IllegalStateException naming the position.
            TopicDetailItem item = getItem(position);
            if (item instanceof TopicDetailHeader) {
                return VIEW_TYPE_HEADER;
            } else if (item instanceof TopicDetailBody) {
                return VIEW_TYPE_BODY;
            } else if (item instanceof TopicDetailShowMore) {
                return VIEW_TYPE_BUTTON;
            } else if (item instanceof TopicDetailReply) {
                return VIEW_TYPE_REPLY;
            } else if (item instanceof TopicDetailPostComment) {
                return VIEW_TYPE_POST_COMMENT;
            } else {
                throw new IllegalStateException(
                        String.format(
                                "unknown item type. position: %s. item: %s",
                                position, item.toString()
                        )
                );
            }
        }

        @Override
        public TopicDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView;
            // Each case inflates without attaching to parent, because RecyclerView adds the view
            // itself; an unknown type throws rather than returning a null holder.
            switch (viewType) {
                case VIEW_TYPE_HEADER: {
                    itemView = inflater.inflate(
                            R.layout.dh_dis_view_topic_detail_header_item, parent, false
                    );
                    return new TopicDetailHeaderViewHolder(itemView);
                }
                case VIEW_TYPE_BODY: {
                    itemView = inflater.inflate(
                            R.layout.dh_dis_view_topic_detail_body_item, parent, false
                    );
                    return new TopicDetailBodyViewHolder(itemView);
                }
                case VIEW_TYPE_BUTTON: {
                    itemView = inflater.inflate(
                            R.layout.dh_dis_view_topic_detail_show_more_item, parent, false
                    );
                    return new TopicDetailShowMoreViewHolder(itemView);
                }
                case VIEW_TYPE_REPLY: {
                    itemView = inflater.inflate(
                            R.layout.dh_dis_view_topic_detail_reply_item, parent, false
                    );
                    return new TopicDetailReplyViewHolder(itemView);
                }
                case VIEW_TYPE_POST_COMMENT: {
                    itemView = inflater.inflate(
                            R.layout.dh_dis_view_topic_detail_new_post_item, parent, false
                    );
                    return new TopicDetailPostCommentViewHolder(itemView);
                }
                default: {
                    throw new IllegalStateException(
                            String.format(
                                    "unknown view type. type: %s", viewType
                            )
                    );
                }
            }
        }

        private void subscribeToCommentEvents(EditText editText, Button button, View buttonAttach) {
            // Disposes the subscriptions from the previous bind, so a rebound or recycled comment
            // row does not report each keystroke or click more than once.
            commentDisposables.clear();
            // RxBinding's textChanges emits the current text as soon as it is subscribed, so the
            // presenter gets the comment right after each bind as well as after each edit, always
            // trimmed; for example "  hi " arrives as "hi".
            commentDisposables.add(RxTextView.textChanges(editText).subscribe(
                    new Consumer<CharSequence>() {
                        @Override
                        public void accept(CharSequence charSequence) {
                            presenter.onCommentChanged(charSequence.toString().trim());
                        }
                    }
            ));

            // A click only opens the confirmation dialog; the presenter hears of the post only
            // through the listener handed to that dialog.
            commentDisposables.add(RxView.clicks(button).subscribe(
                    new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            DiscussionsCreateNewActivity.showConfirmationDialog(editText.getContext(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    presenter.onPostCommentClicked();
                                }
                            });

                        }
                    }
            ));
            // Asks the presenter for its attached items and hands them back to it, so the picker
            // can open with the current selection.
            commentDisposables.add(RxView.clicks(buttonAttach).subscribe(
                    new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            presenter.onAddAttachmentsClicked(presenter.getMediaItemsAttached());
                        }
                    }
            ));
        }


        /**
         * Clicks on the show-more row only trigger the toggle; the row's item data is not read
         * here.
         */
        private void subscribeToViewCommentsEvents(View buttonAttach) {
            RxView.clicks(buttonAttach).subscribe(
                    new Consumer<Object>() {
                        @Override
                        public void accept(Object o) {
                            presenter.onCommentsToggle();
                        }
                    }
            );
        }

        @Override
        public void onMediaClicked(IDhMediaLibItem item) {
            presenter.onAttachmentClicked(item);
        }

        /**
         * Bind the item at 'position' to the given 'holder'.
         *
         * @param holder   ViewHolder to bind to.
         * @param position Position of the item to bind.
         */
        @Override
        public void onBindViewHolder(TopicDetailViewHolder holder, int position) {
            // Switches on the holder's view type, which onCreateViewHolder has already validated,
            // so every type that reaches here has a case.
            switch (holder.getItemViewType()) {
                case VIEW_TYPE_HEADER: {
                    ((TopicDetailHeaderViewHolder) holder).bind((TopicDetailHeader) getItem(position),
                            getDateFormatter()
                    );
                    break;
                }
                case VIEW_TYPE_BODY: {
                    ((TopicDetailBodyViewHolder) holder).bind((TopicDetailBody) getItem(position), this);
                    break;
                }
                case VIEW_TYPE_BUTTON: {
                    TopicDetailShowMoreViewHolder viewMoreHolder = (TopicDetailShowMoreViewHolder) holder;
                    viewMoreHolder.bind((TopicDetailShowMore) getItem(position));
                    // The whole row view, not a single button inside it, becomes the toggle's
                    // click target.
                    subscribeToViewCommentsEvents(viewMoreHolder.itemView);
                    break;
                }
                case VIEW_TYPE_REPLY: {
                    ((TopicDetailReplyViewHolder) holder).bind(
                            (TopicDetailReply) getItem(position),
                            getDateFormatter(),
                            this);
                    break;
                }
                case VIEW_TYPE_POST_COMMENT: {
                    final TopicDetailPostCommentViewHolder viewHolder = (TopicDetailPostCommentViewHolder) holder;
                    viewHolder.bind((TopicDetailPostComment) getItem(position), this);

                    // Subscribing on each bind replaces the previous subscriptions, so events
                    // always come from this holder's widgets.
                    subscribeToCommentEvents(viewHolder.getCommentEditText(), viewHolder.getCommentButton(), viewHolder.getAttachmentsButton());

                    // Kept so the view can later clear the text, enable the button and show
                    // progress; they point at this holder until another post-comment row is bound.
                    postCommentButton = viewHolder.getCommentButton();
                    postCommentEditText = viewHolder.getCommentEditText();
                    postCommentLoadingView = viewHolder.getCommentLoadingView();
                    break;
                }

            }
        }

        private Button getPostCommentButton() {
            return postCommentButton;
        }

        private EditText getPostCommentEditText() {
            return postCommentEditText;
        }

        private View getPostCommentLoadingView() {
            return postCommentLoadingView;
        }
    }

    private TopicDetailAdapter mTopicDetailAdapter;
    private RecyclerView mRecyclerView;

    private final ActivityListener activityListener;

    public TopicDetailView(ActivityListener activityListener, View parent, ActionListener presenter) {
        super(parent);
        this.activityListener = activityListener;

        if (presenter == null) {
            throw new IllegalArgumentException("presenter may not be null");
        }
        // The parent layout must contain this RecyclerView id; otherwise findViewById returns null
        // and setAdapter below fails.
        mRecyclerView = parent.findViewById(R.id.discussion_detail_recycler_view);
        mTopicDetailAdapter = new TopicDetailAdapter(
                getContext(),
                presenter
        );
        mRecyclerView.setAdapter(mTopicDetailAdapter);
        // A vertical LinearLayoutManager plus the divider decoration lays the items out as one
        // stacked list.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(
                new DhDividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL)
        );
    }

    @Override
    public void clearComment() {
        // Setting empty text also fires the textChanges subscription, so the presenter receives
        // onCommentChanged with an empty string.
        EditText peditComment = mTopicDetailAdapter.getPostCommentEditText();
        if (peditComment != null) {
            peditComment.setText("");
        }
    }

    @Override
    public void enablePostCommentButton(boolean isEnabled) {
        // Does nothing if no post-comment row has been bound yet.
        Button pbOk = mTopicDetailAdapter.getPostCommentButton();
        if (pbOk != null) {
            pbOk.setEnabled(isEnabled);
        }
    }

    @Override
    public void showAttachmentPicker(ArrayList<IDhMediaLibItem> prefSelectedItems) {
        activityListener.showAttachmentPicker(prefSelectedItems);
    }

    @Override
    public void showAttachmentDetail(IDhMediaLibItem item) {
        activityListener.showAttachmentDetail(item);
    }

    @Override
    public void showError(String message) {
        activityListener.showError(message);
    }

    @Override
    public void showLoading(boolean shown) {
        activityListener.showLoading(shown);
    }

    @Override
    public void showPostCommentLoadingView(boolean shown) {
        // Uses GONE rather than INVISIBLE, so the hidden progress view takes no space in the row.
        View prlProgress = mTopicDetailAdapter.getPostCommentLoadingView();
        if (prlProgress != null) {
            prlProgress.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showTopicDetail(List<TopicDetailItem> items) {
        // Hands the list to the adapter's addItems; every element must be one of the five
        // subclasses mapped to a view type, or the adapter throws.
        mTopicDetailAdapter.addItems(items);
    }
}
