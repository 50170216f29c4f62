/*
 * Contract that the topics presenter drives: it toggles loading and empty states, reports error
 * messages and receives topic lists, and getRecycler exposes the list widget.
 */
package com.ixlato.lib.discussions.ui.topics.list;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.discussions.model.ITopic;
import com.ixlato.lib.discussions.ui.base.MvpView;

import java.util.List;

/**
 * Displays list of topics.
 */
public interface ITopicsView extends MvpView {

    RecyclerView getRecycler();

    void showEmptyState(boolean emptyState);

    void showError(String message);

    void showLoading(boolean show);

    void showTopics(List<ITopic> topics);
}
