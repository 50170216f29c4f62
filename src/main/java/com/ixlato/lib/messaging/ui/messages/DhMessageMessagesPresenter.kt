/*
 * Presents one message thread, keeping the fetched thread and a growing paginated message list.
 * fetchThread loads page 1 and resets pagination. fetchThreadPaginated appends the next page. Both
 * deliver the whole accumulated list to the view. Paging and reply-all do nothing until a thread
 * has been fetched or restored. saveState and restoreState carry the thread and pagination through
 * a Bundle, so a restored thread can be shown again without a network call.
 */
package com.ixlato.lib.messaging.ui.messages

import android.os.Bundle
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.api2.model.DhPaginationObject
import com.ixlato.lib.messaging.DhMessageSingleton
import com.ixlato.lib.messaging.model.IDhMessage
import com.ixlato.lib.messaging.model.IDhThread
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.mvp2.presenter.rx2.OnErrorRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2

class DhMessageMessagesPresenter constructor(private val interactor: DhMessageMessagesContract.Interactor,
                                             private val isCompose: Boolean,
                                             scheduler: IObservableSchedulerRx2,
                                             errorHandler: Mvp.ErrorHandler) :
        BasePresenterRx2<DhMessageMessagesContract.View>(scheduler, errorHandler),
        DhMessageMessagesContract.Presenter {


    companion object {
        private const val OUT_STATE_THREAD = "out_state_thread"
        private const val OUT_STATE_PAGINATION = "out_state_pagination"

        /**
         * Passes isCompose as false, so fetchThread asks the interactor to expand the first
         * message. Work is subscribed on IO and observed on the Android main thread.
         */
        fun newInstance(threadId: String): DhMessageMessagesPresenter {
            return DhMessageMessagesPresenter(
                    DhMessageMessagesInteractor(threadId),
                    false,
                    IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                    DhApi2RxErrorHandler()
            )
        }
    }

    /**
     * Stays null until a first successful fetch or a restore supplies it. The force-unwraps in the
     * success callbacks depend on that.
     */
    private var thread: IDhThread? = null

    private var paginationObject: DhPaginationObject<IDhMessage> = DhPaginationObject()

    private val currentSender = DhMessageSingleton.getInstance().senderProvider.messageSender

    /**
     * Also hides progress, so every success path that delivers messages ends the loading state
     * here.
     */
    private fun sendToUi(thread: IDhThread, items: List<IDhMessage>, forceRefresh: Boolean) {
        view.onThreadFetched(thread.subject, items, thread, forceRefresh)
        view.showProgress(false)
    }

    override fun deleteThread() {
        view.showProgress(true)

        val d = interactor.deleteThread()
                .compose(scheduler.schedule())
                .subscribe({
                    view.onThreadDeleted()
                    view.showProgress(false)
                }, OnErrorRx2(view, errorHandler))

        addDisposable(d)
    }

    override fun fetchThread(forceRefresh: Boolean) {
        view.showProgress(true)
        // With a cached thread and no forced refresh, the cached list is sent and the method
        // returns inside also. No request is made.
        if (!forceRefresh && thread != null)
            sendToUi(thread!!, paginationObject.currentList, forceRefresh).also { return }

        val d = interactor.fetchThread(!isCompose)
                .compose(scheduler.schedule())
                .subscribe({
                    thread = it.thread
                    // Resetting to page 1 before adding the first page means a refresh discards
                    // any pages loaded earlier.
                    paginationObject = paginationObject.reset(1).increment(it.messages)
                    sendToUi(thread!!, paginationObject.currentList, forceRefresh)
                }, OnErrorRx2(view, errorHandler))

        addDisposable(d)
    }

    override fun fetchThreadPaginated() {
        // Returns before showing progress, so a skipped call leaves the view untouched.
        if ((thread == null) || !paginationObject.canGetNextPage())
            return

        view.showProgress(true)
        val d = interactor.fetchThreadPaginated(paginationObject.nextPage)
                .compose(scheduler.schedule())
                .subscribe({
                    // Appends to the existing list rather than replacing it. The view is told this
                    // is not a forced refresh.
                    paginationObject = paginationObject.increment(it.messages)
                    sendToUi(thread!!, paginationObject.currentList, false)
                }, OnErrorRx2(view, errorHandler))

        addDisposable(d)
    }

    override fun getReplyAllRecipients() {
        if (thread == null)
            return

        view.showProgress(true)
        val d = interactor.getReplyAllRecipients(currentSender)
                .compose(scheduler.schedule())
                .subscribe({
                    view.setReplyAllRecipients(it, thread!!)
                    view.showProgress(false)
                }, OnErrorRx2(view, errorHandler))

        addDisposable(d)
    }

    override fun getThread(): IDhThread? =
            thread


    override fun restoreState(state: Bundle) {
        super.restoreState(state)
        thread = state.getParcelable(OUT_STATE_THREAD)
        // A missing pagination entry falls back to a new object. A missing thread stays null,
        // which makes the next fetchThread go to the network.
        paginationObject = state.getParcelable(OUT_STATE_PAGINATION) ?: DhPaginationObject()
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        // The thread is written only when present, while pagination is always written.
        thread?.let { outState.putParcelable(OUT_STATE_THREAD, it) }
        outState.putParcelable(OUT_STATE_PAGINATION, paginationObject)
    }

}
