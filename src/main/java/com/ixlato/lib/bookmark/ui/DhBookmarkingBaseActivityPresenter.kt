/*
 * Base activity that serves as the bookmarking view for its own MVP presenter.
 */
package com.ixlato.lib.bookmark.ui

import com.ixlato.lib.bookmark.ui.bookmarking.DhBookmarkingContract
import com.ixlato.lib.mvp2.view.MvpDhBaseActivity

abstract class DhBookmarkingBaseActivityPresenter : MvpDhBaseActivity<DhBookmarkingContract.View, DhBookmarkingContract.Presenter>(), DhBookmarkingContract.View
