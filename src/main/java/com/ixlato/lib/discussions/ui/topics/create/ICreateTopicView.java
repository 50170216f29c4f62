/*
 * Operations the create-topic presenter drives on its view: showing errors, loading state and the
 * attached media list, alongside the media click callback.
 */
package com.ixlato.lib.discussions.ui.topics.create;

import com.ixlato.lib.discussions.ui.DhDisViewMediaListener;
import com.ixlato.lib.discussions.ui.base.MvpView;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

import java.util.List;

public interface ICreateTopicView extends MvpView, DhDisViewMediaListener {
    void showError(String msg);
    void showLoading(boolean loading);
    void showMediaItems(List<IDhMediaLibItem> items);
}
