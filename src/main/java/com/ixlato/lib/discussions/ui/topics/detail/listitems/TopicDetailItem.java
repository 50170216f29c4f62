package com.ixlato.lib.discussions.ui.topics.detail.listitems;

/**
 * Base type that represents an item to display in discussion topic detail view.
 */
public class TopicDetailItem {
}
