/*
 * Renders the topics list and sends user actions out through listeners. The constructor sets up
 * the recycler with an adapter, a vertical linear layout, dividers and item-click support, and
 * routes clicks on the new-discussion view to the navigation listener. Loading and error display
 * go to the activity listener, while the empty state and list contents are handled here. A nested
 * adapter inflates one row per topic, and a nested holder fills in its subject, message count and
 * last post time.
 */
package com.ixlato.lib.discussions.ui.topics.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.model.ITopic;
import com.ixlato.lib.discussions.ui.base.BaseMvpView;
import com.ixlato.lib.discussions.ui.base.IMvpActivityListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Topics {@link BaseMvpView}.
 */
public class TopicsView extends BaseMvpView implements ITopicsView, RecyclerItemClickSupport.OnItemClickListener {

    private final IMvpActivityListener activityListener;
    private final NavigationListener mNavigationListener;
    private final TopicsAdapter mTopicsAdapter;
    private final RecyclerView mRecyclerView;
    private final View mNewDiscussion;
    private final View mEmptyState;

    /**
     * Implemented by the host to open screens; this view only calls the listener and starts no
     * activity itself.
     */
    public interface NavigationListener {
        void startDiscussionDetailActivity(ITopic topic);

        void startNewDiscussionActivity();
    }

    public TopicsView(IMvpActivityListener activityListener, View rootView, View newDiscussion,
                      NavigationListener navigationListener) {
        super(rootView);
        this.activityListener = activityListener;
        this.mNavigationListener = navigationListener;

        mRecyclerView = rootView.findViewById(R.id.dh_dis_topics_recycler_view);
        mNewDiscussion = newDiscussion;
        newDiscussion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNavigationListener.startNewDiscussionActivity();
            }
        });
        mEmptyState = rootView.findViewById(R.id.dh_dis_topics_empty_state);

        mTopicsAdapter = new TopicsAdapter(rootView.getContext());

        mRecyclerView.setAdapter(mTopicsAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        // The VERTICAL orientation matches the vertical linear layout above, giving a divider
        // between stacked rows.
        mRecyclerView.addItemDecoration(new DhDividerItemDecoration(rootView.getContext(), DividerItemDecoration
                .VERTICAL));

        // Row taps reach onItemClick through this support helper rather than through per-holder
        // listeners.
        RecyclerItemClickSupport.addTo(mRecyclerView).setOnItemClickListener(this);
    }

    @Override
    public RecyclerView getRecycler() {
        return mRecyclerView;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        // The position reported by the click support is used directly as the adapter index of the
        // tapped topic.
        mNavigationListener.startDiscussionDetailActivity(mTopicsAdapter.getItem(position));
    }

    @Override
    public void showEmptyState(boolean emptyState) {
        mEmptyState.setVisibility(emptyState ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String message) {
        activityListener.showError(message);
    }

    @Override
    public void showLoading(boolean show) {
        activityListener.showLoading(show);
    }

    @Override
    public void showTopics(List<ITopic> topics) {
        // Null and empty lists are both handled by clearing the adapter, so a null list does not
        // throw here.
        if (topics == null || topics.isEmpty()) {
            mTopicsAdapter.clear(true);
        } else {
            mTopicsAdapter.addItems(topics);
        }
    }

    /**
     * Adapter over ITopic rows; item storage and getItem come from the library base class.
     */
    private static class TopicsAdapter extends DhBaseRecyclerAdapter<ITopic, TopicItemViewHolder> {
        public TopicsAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindViewHolder(TopicItemViewHolder holder, int position) {
            holder.bind(getItem(position));
        }

        @Override
        public TopicItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View rootView = layoutInflater.inflate(R.layout.dh_dis_view_topics_list_item, parent, false);
            return new TopicItemViewHolder(rootView);
        }
    }

    private static class TopicItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Two-digit month, day and year, then the hour on a 12-hour clock, minutes and an AM/PM
         * marker.
         */
        private static final String DATE_FORMAT = "MM/dd/yy hh:mm a";

        private TextView commentCount;
        private TextView subject;
        private TextView lastReplyTime;

        private SimpleDateFormat dateFormatter;

        public TopicItemViewHolder(View itemView) {
            super(itemView);
            this.commentCount = itemView.findViewById(R.id.dh_dis_topic_item_comments_count);
            this.subject = itemView.findViewById(R.id.dh_dis_topic_item_subject);
            this.lastReplyTime = itemView.findViewById(R.id.dh_dis_topic_item_last_comment_time);
        }

        /**
         * Created on first use in the device's default locale and then reused for every bind of
         * this holder.
         */
        private SimpleDateFormat getDateFormatter() {
            if (dateFormatter == null) {
                dateFormatter = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
            }

            return dateFormatter;
        }

        public void bind(ITopic topic) {
            commentCount.setText(topic.getMessageCount());
            subject.setText(topic.getSubject());

            SimpleDateFormat dateFormatter = getDateFormatter();
            String dateString = dateFormatter.format(new Date(topic.getLastPostTimeMilliseconds()));
            // The formatted time is inserted as an argument into the resource string, which
            // supplies the surrounding words.
            lastReplyTime.setText(itemView.getContext().getString(R.string.dh_dis_topic_item_last_comment, dateString));
        }
    }
}
