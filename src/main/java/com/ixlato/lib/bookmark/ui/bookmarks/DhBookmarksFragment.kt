/*
 * Hosts the bookmark list screen: it inflates the list, hands loading and deletion to the
 * presenter, and receives results through setBookmarks and showProgress. Two argument flags set
 * its behaviour: isNotInDrawer turns on reloading in onResume and screen tracking in
 * onStart/onStop, and showSubtitle shows or hides the title row. A tap opens whatever Intent the
 * bookmark handler returns, while a long press asks for confirmation before deleting. An
 * EventUpdateBookmarks posted on the default EventBus reloads the list while the fragment is
 * registered.
 */
package com.ixlato.lib.bookmark.ui.bookmarks

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.bookmark.DhBookmarkSingleton
import com.ixlato.lib.bookmark.R
import com.ixlato.lib.bookmark.analytics.BookmarkListItemClicked
import com.ixlato.lib.bookmark.analytics.BookmarkListItemDeleted
import com.ixlato.lib.bookmark.analytics.BookmarkListView
import com.ixlato.lib.bookmark.models.DhBookmark
import com.ixlato.lib.component.recycler.DhDividerItemDecoration
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvp2.view.MvpFragment
import com.google.android.material.snackbar.Snackbar

import kotlin.LazyThreadSafetyMode

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class DhBookmarksFragment : MvpFragment<DhBookmarksContract.View, DhBookmarksContract.Presenter>(),
        DhBookmarksContract.View, RecyclerItemClickSupport.OnItemClickListener,
        RecyclerItemClickSupport.OnItemLongClickListener {

    private val adapter: DhBookmarksAdapter by lazy(LazyThreadSafetyMode.NONE) { DhBookmarksAdapter(requireContext()) }
    private var loading: View? = null
    private var isNotInDrawer: Boolean = false
    private var showSubtitle: Boolean = false

    companion object {
        const val TAG: String = "DhBookmarksFragment"
        private const val EXTRA_MAKE_REQUEST: String = "extra_make_request"
        private const val EXTRA_SHOW_SUBTITLE: String = "extra_show_subtitle"

        /**
         * Loads on resume and tracks the screen on its own, but hides the subtitle row.
         */
        @JvmStatic
        fun newInstanceStandAlone(): DhBookmarksFragment {
            return newInstance(true, false)
        }

        @JvmStatic
        fun newInstance(isNotInDrawer: Boolean = true, showSubtitle: Boolean = true): DhBookmarksFragment {
            val fragment = DhBookmarksFragment()
            val args = Bundle()
            args.putBoolean(EXTRA_MAKE_REQUEST, isNotInDrawer)
            args.putBoolean(EXTRA_SHOW_SUBTITLE, showSubtitle)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Guarded because onActivityCreated can run more than once for one instance, for example
        // when its view is rebuilt from the back stack, and registering twice on EventBus throws;
        // the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun createPresenter(): DhBookmarksContract.Presenter {
        return DhBookmarksPresenter.newInstance()
    }

    override fun displayError(error: String) {
        // The recycler serves only as the Snackbar's anchor, so the fragment's view must exist
        // when this is called.
        Snackbar.make(view!!.findViewById<RecyclerView>(R.id.dhBookmarkRecycler), error, Snackbar.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // isNotInDrawer is stored under EXTRA_MAKE_REQUEST; a missing key leaves it false, so
        // without arguments the list is not loaded in onResume, while a missing subtitle key
        // defaults to true.
        arguments?.let {
            isNotInDrawer = it.getBoolean(EXTRA_MAKE_REQUEST, false)
            showSubtitle = it.getBoolean(EXTRA_SHOW_SUBTITLE, true)
        }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
        val v = inflater.inflate(R.layout.dh_bookmarks_fragment, container, false)
        loading = v.findViewById(R.id.dhIncludeLoading)
        val tvTitle = v.findViewById<View>(R.id.dh_include_subtitle_tv) as TextView
        tvTitle.setText(R.string.dh_bookmark_title)
        DhUtils.setViewVisibility(tvTitle, showSubtitle)
        DhUtils.setViewVisibility(v.findViewById(R.id.dh_include_subtitle_divider), showSubtitle)
        val recycler = v.findViewById<RecyclerView>(R.id.dhBookmarkRecycler)
        // Wires in the adapter, this fragment as both click and long-click listener, and a divider
        // decoration.
        recycler.bind(adapter, this, this, DhDividerItemDecoration(context!!, 1))
        return v
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    class EventUpdateBookmarks

    /**
     * Delivered on the main thread whatever thread posted it, and it reloads even when
     * isNotInDrawer is false, so an instance that skips the onResume load can still be refreshed
     * by posting this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventUpdateBookmarks?) {
        if (event != null) {
            presenter.getBookmarks()
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
        val item = adapter.getItem(position)
        // Header rows ignore taps; the tracking event below is sent before the handler is asked,
        // so it is recorded even when no Intent comes back.
        if (item?.isHeader == true) return

        DhTrackerSingleton.sendEvent(BookmarkListItemClicked(item))
        // The handler turns id, type and name into an Intent; with no handler set or a null
        // result, nothing starts and only an error is logged.
        val intent = DhBookmarkSingleton.instance.handler?.onBookmarkClicked(context, item?.id, item?.type, item?.name)
        if (intent == null) {
            Timber.e("Error no intent for item: $item")
            return
        }

        ActivityUtils.startActivity(activity, view, intent)
    }

    override fun onItemLongClick(recyclerView: RecyclerView, view: View, position: Int, id: Long): Boolean {
        val item = adapter.getItem(position)
        // Returning false for headers leaves the long press unconsumed; for bookmarks it returns
        // true even if no context is attached and no dialog appears.
        if (item?.isHeader == true) return false

        context?.let {
            val builder = AlertDialog.Builder(it)
            builder.setTitle(R.string.dh_bookmark_dialog_delete_title)
            builder.setMessage(getString(R.string.dh_bookmark_dialog_delete_message, item?.name))
            // Tracking and deletion happen only on confirmation; the interactor's delete answers
            // with the refreshed list, which reaches setBookmarks.
            builder.setPositiveButton(R.string.dh_bookmark_dialog_delete_confirmation, DialogInterface.OnClickListener { _, _ ->
                DhTrackerSingleton.sendEvent(BookmarkListItemDeleted(item))
                presenter.deleteBookmark(item?.id, item?.type)
            })
            builder.setNegativeButton(R.string.dh_bookmark_dialog_delete_cancel, null)
            builder.show()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Only instances created with isNotInDrawer reload on every resume; others depend on
        // EventUpdateBookmarks.
        if (isNotInDrawer) {
            presenter.getBookmarks()
        }
    }

    override fun onStart() {
        super.onStart()
        // Gated by the same flag as stopTrackingScreen in onStop, so each start has a matching
        // stop.
        if (isNotInDrawer) DhTrackerSingleton.startTrackingScreen(activity!!, BookmarkListView())
    }

    override fun onStop() {
        super.onStop()
        if (isNotInDrawer) DhTrackerSingleton.stopTrackingScreen()
    }

    override fun setBookmarks(bookmarks: List<DhBookmark>) {
        adapter.addItems(bookmarks)
    }

    override fun showProgress(show: Boolean) {
        // The loader appears only over an empty list: with items present, say 5 bookmarks during a
        // reload after a delete, a show request is ignored, while hiding always goes through.
        if (show && adapter.itemCount > 0) return
        DhUtils.setViewVisibility(loading, show)
    }
}
