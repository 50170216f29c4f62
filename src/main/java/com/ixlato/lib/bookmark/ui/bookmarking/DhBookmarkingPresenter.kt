/*
 * Keeps one item's bookmark state in sync between the view, the server and other presenters.
 * toggleBookmark and getBookmarkStatus each show progress, run the interactor's Observable on the
 * given scheduler, then update the cached bookmarked flag and the view; subscriptions are tracked
 * through addDisposable. After a successful toggle it posts a change event on the default EventBus
 * so other registered presenters refetch their status, while a flag stops this presenter from
 * reacting to its own post. EventBus registration follows attachView and detachView.
 */
package com.ixlato.lib.bookmark.ui.bookmarking

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.bookmark.DhBookmarkSingleton
import com.ixlato.lib.bookmark.ui.DhBookmarkEventBookmarkChanged
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * a presenter to handle showing bookmarking for an item
 *
 */
class DhBookmarkingPresenter(scheduler: IObservableSchedulerRx2, errorHandler: Mvp.ErrorHandler, private val interactor: DhBookmarkingContract.Interactor) : BasePresenterRx2<DhBookmarkingContract.View>(scheduler, errorHandler),
        DhBookmarkingContract.Presenter {

    /**
     * Last known server state; it is passed to the interactor as the state before toggling and
     * only flips after the request succeeds.
     */
    private var bookmarked = false

    //skips the bookmark change event posted by this presenter itself
    private var listenForUpdateEvents = true

    override fun toggleBookmark() {
        view.showProgress(true)
        val disposable = interactor.toggleBookmark(bookmarked)
                .compose(scheduler.schedule())
                .subscribe({
                    // Clearing the flag before posting matters: EventBus delivers the event to
                    // this presenter too, and its handler then skips the refetch and resets the
                    // flag.
                    bookmarked = !bookmarked
                    view.setBookmarkStatus(bookmarked)
                    view.showProgress(false)
                    //only want to send one bookmark update since all presenters are notified
                    listenForUpdateEvents = false
                    EventBus.getDefault().post(DhBookmarkEventBookmarkChanged())
                }) { e ->
                    //failed to handle bookmark properly, set bookmarked to original state
                    view.setBookmarkStatus(bookmarked)
                    view.displayError(errorHandler.onError(e))
                    view.showProgress(false)

                    // Ensures a failed toggle never leaves later change events ignored.
                    listenForUpdateEvents = true
                }
        addDisposable(disposable)
    }

    override fun getBookmarkStatus() {
        view.showProgress(true)
        val disposable = interactor.getBookmarkStatus()
                .compose(scheduler.schedule())
                .subscribe({ isBookmarked ->
                    bookmarked = isBookmarked
                    view.setBookmarkStatus(bookmarked)
                    view.showProgress(false)
                }) { throwable ->
                    //error getting bookmark status, keep showing the last known state
                    view.setBookmarkStatus(bookmarked)
                    view.displayError(errorHandler.onError(throwable))
                    view.showProgress(false)
                }
        addDisposable(disposable)
    }

    override fun attachView(view: DhBookmarkingContract.View) {
        super.attachView(view)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun detachView() {
        super.detachView()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: DhBookmarkEventBookmarkChanged?) {
        // Example: presenter A toggles and posts; A finds its flag false, skips the refetch and
        // resets the flag to true, while presenter B, whose flag is true, calls getBookmarkStatus.
        if (event != null && listenForUpdateEvents) getBookmarkStatus()
        listenForUpdateEvents = true
    }

    companion object {
        //wrapper around initialization, for ensuring interactor non-null
        @JvmStatic
        fun newInstance(id: String, type: String): DhBookmarkingPresenter? {
            // Returns null when no interactor provider is registered on the singleton, so callers
            // must handle a missing presenter.
            val interactorProvider = DhBookmarkSingleton.instance.interactorProvider ?: return null //bookmark impl in lib not registered
            return DhBookmarkingPresenter(
                    scheduler = IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                    errorHandler = DhApi2RxErrorHandler(),
                    interactor = interactorProvider.createBookmarkingInteractor(id, type))
        }
    }
}
