package com.ixlato.physicians.core.widget

import android.annotation.SuppressLint
import android.content.Context
import com.ixlato.homescreen.ui.HsBaseViewButtonCount
import com.ixlato.lib.messaging.api.DhMessageApiClient
import com.ixlato.lib.messaging.model.DhMessageNewMessageEvent
import com.ixlato.lib.messaging.ui.threads.DhMessageThreadsFilterBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

/**
 * Homescreen tile of the messaging inbox. Its badge counts the unread threads of the first page and
 * is refreshed on every DhMessageNewMessageEvent (posted on each homescreen resume and on a message
 * push) while the tile is attached.
 */
@SuppressLint("ViewConstructor")
class InboxHomePageButton(context: Context, isHorizontal: Boolean) : HsBaseViewButtonCount(context, isHorizontal) {

    private var countDisposable: Disposable? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        updateCount()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        countDisposable?.dispose()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMessage(event: DhMessageNewMessageEvent) = updateCount()

    private fun updateCount() {
        countDisposable?.dispose()
        countDisposable = DhMessageApiClient().getThreads(1, "", DhMessageThreadsFilterBus.FILTER_UNREAD)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ setCount(it.size) }, { Timber.e(it, "Error counting the unread threads") })
    }
}
