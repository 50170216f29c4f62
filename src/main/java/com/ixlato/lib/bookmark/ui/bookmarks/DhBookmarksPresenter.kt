/*
 * Loads and deletes bookmarks through the interactor and pushes each resulting list to the
 * attached view, with the progress indicator shown for each request. Each request is scheduled
 * through the injected scheduler and its subscription handed to the base presenter with
 * addDisposable. While a view is attached, the presenter is registered on the default EventBus, so
 * a DhBookmarkEventBookmarkChanged triggers a fresh load.
 */
package com.ixlato.lib.bookmark.ui.bookmarks

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.bookmark.DhBookmarkSingleton
import com.ixlato.lib.bookmark.models.DhBookmark
import com.ixlato.lib.bookmark.ui.DhBookmarkEventBookmarkChanged
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DhBookmarksPresenter(scheduler: IObservableSchedulerRx2, errorHandler: Mvp.ErrorHandler, private val interactor: DhBookmarksContract.Interactor) : BasePresenterRx2<DhBookmarksContract.View>(scheduler, errorHandler), DhBookmarksContract.Presenter {
    /**
     * Gates event-driven reloads; it is reset to true after each event, so any suppression covers
     * one event only.
     */
    private var listenForUpdateEvents = true

    companion object {
        @JvmStatic
        fun newInstance() : DhBookmarksPresenter {
            // Fails fast with IllegalStateException when DhBookmarkSingleton has no interactor
            // provider.
            val bookMarkInteractor = DhBookmarkSingleton.instance.interactorProvider

            return if (bookMarkInteractor != null) {
                DhBookmarksPresenter(IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                        DhApi2RxErrorHandler(), bookMarkInteractor.createBookmarksInteractor())
            } else {
                throw IllegalStateException("Bookmark interactor provider is not set")
            }
        }
    }

    override fun deleteBookmark(id: String?, type: String?) {
        view.showProgress(true)
        // The interactor answers a delete with the remaining bookmarks, so the view's list is
        // replaced rather than edited.
        val disposable = interactor.deleteBookmark(id, type)
                .compose<List<DhBookmark>>(scheduler.schedule<List<DhBookmark>>())
                .subscribe({
                    view.setBookmarks(it)
                    view.showProgress(false)
                },{
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                })
        addDisposable(disposable)
    }

    override fun getBookmarks() {
        view.showProgress(true)
        val disposable = interactor.getBookmarks()
                .compose<List<DhBookmark>>(scheduler.schedule<List<DhBookmark>>())
                .subscribe({
                    view.setBookmarks(it)
                    view.showProgress(false)
                },{
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                })
        addDisposable(disposable)
    }
    /**
     * Delivered on the main thread, so the view calls in getBookmarks start there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DhBookmarkEventBookmarkChanged?) {
        if (event != null && listenForUpdateEvents) {
            getBookmarks()
        }
        listenForUpdateEvents = true
    }

    override fun attachView(view: DhBookmarksContract.View) {
        super.attachView(view)
        // EventBus throws if a subscriber registers twice, so repeated attaches are guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun detachView() {
        super.detachView()

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }
}
