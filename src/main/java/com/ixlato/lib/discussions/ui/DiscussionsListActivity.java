/*
 * Hosts the topics list: a TopicsPresenter built in onCreate, with any saved search query
 * restored, and a TopicsView given the root, the new-discussion button and this activity as
 * navigation listener. The presenter holds its view only between onStart and onStop, and the
 * started flag mirrors that window so search-box edits reach searchTopics only while the view is
 * attached. Navigation callbacks open a topic's detail screen or the new-discussion screen.
 */
package com.ixlato.lib.discussions.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.api.DiscussionsClient;
import com.ixlato.lib.discussions.model.ITopic;
import com.ixlato.lib.discussions.ui.base.IMvpActivityListener;
import com.ixlato.lib.discussions.ui.topics.list.TopicsPresenter;
import com.ixlato.lib.discussions.ui.topics.list.TopicsView;

/**
 * The discussions screen (homescreen type "discussions"): the topics, a search box and the
 * new-discussion button.
 */
public class DiscussionsListActivity extends DhBaseActivity implements IMvpActivityListener, TopicsView.NavigationListener {

    private TopicsPresenter presenter;
    private TopicsView topicsView;
    /**
     * True only while the presenter has its view: set after attachView and cleared before
     * detachView.
     */
    private boolean started;

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_dis_activity_topics;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new TopicsPresenter(new DiscussionsClient().getService(), new DhApi2RxErrorHandler());
        if (savedInstanceState != null) {
            // A query missing from the saved state reaches the presenter as null.
            presenter.restoreInstanceState(savedInstanceState.getString(TopicsPresenter.OUT_STATE_QUERY));
        }
        topicsView = new TopicsView(this, findViewById(R.id.dh_dis_topics_root),
                findViewById(R.id.dh_dis_topics_new), this);
        EditText search = findViewById(R.id.dh_dis_topics_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Edits made while stopped are dropped. The query is trimmed, so "  tea " searches
                // for "tea".
                if (started) {
                    presenter.searchTopics(s.toString().trim());
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.attachView(topicsView);
        started = true;
    }

    @Override
    protected void onStop() {
        started = false;
        presenter.detachView();
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TopicsPresenter.saveInstanceState(presenter, outState);
    }

    @Override
    public void showError(String msg) {
        displayError(msg);
    }

    @Override
    public void showLoading(boolean loading) {
        showProgressIndicator(loading);
    }

    @Override
    public void startDiscussionDetailActivity(ITopic topic) {
        // The subject is passed so the detail screen can show it as its title.
        startActivity(DiscussionsDetailActivity.getLaunchIntent(this, topic.getId(), topic.getSubject()));
    }

    @Override
    public void startNewDiscussionActivity() {
        // Started without asking for a result, so this list is not told when a post succeeds.
        startActivity(new Intent(this, DiscussionsCreateNewActivity.class));
    }
}
