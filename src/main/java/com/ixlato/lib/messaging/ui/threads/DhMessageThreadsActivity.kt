/*
 * Hosts the message threads list screen: it sets up a filter spinner, the compose button and the
 * threads fragment, and implements the fragment's listener callbacks. Spinner choices travel as
 * filter strings through DhMessageThreadsFilterBus, which the threads presenter subscribes to, so
 * the bus is reset here before the fragment is added. The compose and thread-detail screens are
 * started for a result on behalf of the calling fragment, so results go back to that fragment.
 */
package com.ixlato.lib.messaging.ui.threads

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.ixlato.lib.component.adapter.DhSpinnerObjectAdapter
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.messaging.DhMessageSingleton
import com.ixlato.lib.messaging.R
import com.ixlato.lib.messaging.model.IDhThread
import com.ixlato.lib.messaging.ui.compose.DhMessageComposeActivity
import com.ixlato.lib.messaging.ui.messages.DhMessageMessagesActivity
import com.github.clans.fab.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.widget.RxAdapterView
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.messaging.analytics.MessagingThreadsClickFilter

class DhMessageThreadsActivity : DhBaseActivity(), DhMessageThreadsFragment.ThreadsActivityListener {

    companion object {
        /**
         * Bundle key that keeps the spinner's selected position across recreation.
         */
        private const val OUT_FILTER_SELECTION = "out_state_spinner_selection"

        @JvmStatic
        fun getLaunchIntent(context: Context): Intent {
            return Intent(context, DhMessageThreadsActivity::class.java)
        }

        /**
         * Filters offered when the user may compose, in spinner order, so a saved position is an
         * index into this list.
         */
        @JvmField
        val COMPOSE_FILTERING: List<DhMessageThreadsFilter> = listOf(
            DhMessageThreadsFilter.ALL,
            DhMessageThreadsFilter.INBOX,
            DhMessageThreadsFilter.SENT,
            DhMessageThreadsFilter.UNREAD
        )

        /**
         * Smaller filter set used when composing is not allowed; it drops the inbox and sent
         * views.
         */
        @JvmField
        val NO_COMPOSE_FILTER: List<DhMessageThreadsFilter> = listOf(
            DhMessageThreadsFilter.ALL,
            DhMessageThreadsFilter.UNREAD
        )
    }

    override fun getContentLayoutId() = R.layout.dh_mes_threads_activity

    /**
     * Read once when the activity object is built; it decides both whether the FAB is visible and
     * which filter list the spinner gets.
     */
    private val canComposeMessages: Boolean = DhMessageSingleton.getInstance().canComposeMessages()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbarHelper.showDivider(false)

        DhUtils.setViewVisibility(findViewById<FloatingActionButton>(R.id.messagesThreadsFab), canComposeMessages)

        val adapter = DhSpinnerObjectAdapter<DhMessageThreadsFilter>(
            this,
            false,
            R.layout.dh_mes_threads_not_dropdown,
            R.layout.dh_mes_threads_dropdown
        )
        val filterToUse = if (canComposeMessages) COMPOSE_FILTERING else NO_COMPOSE_FILTER
        // Each option pairs a localized label with its filter, e.g. UNREAD becomes
        // (getString(R.string.dh_mes_filter_unread), UNREAD); the label is shown, and the filter
        // is later turned into its bus string.
        val optionList = filterToUse.map { getString(it.displayResId) to it }
        adapter.addAll(optionList, true, true)

        findViewById<Spinner>(R.id.messagesThreadsFilterSpinner).adapter = adapter
        // The saved position is restored only on recreation; a fresh launch keeps the adapter's
        // default selection.
        if (savedInstanceState != null) {
            findViewById<Spinner>(R.id.messagesThreadsFilterSpinner).setSelection(savedInstanceState.getInt(OUT_FILTER_SELECTION))
        }
        // Starts a new subject with no value and discards any filter left by an earlier screen;
        // this must run before anything calls getInstance or next on the bus.
        DhMessageThreadsFilterBus.reset()

        // RxBinding emits the current selection on subscription, and skip(2) drops the first two
        // emissions, so only later changes are tracked and published. Each remaining item's filter
        // is converted with toString into a bus string such as "unread".
        addToDisposables(
            RxAdapterView.itemSelections(findViewById<Spinner>(R.id.messagesThreadsFilterSpinner))
                .skip(2)
                .map { adapter.getItem(it)!!.second.toString() }
                .subscribe {
                    DhTrackerSingleton.sendEvent(MessagingThreadsClickFilter(it))
                    DhMessageThreadsFilterBus.next(it)
                }
        )

        // Reuses a fragment already restored under this tag instead of adding a duplicate, and
        // reattaches one that exists but is not added.
        var threadsFragment = supportFragmentManager.findFragmentByTag("DhMessageThreadsFragment")
        if (threadsFragment == null) {
            threadsFragment = DhMessageThreadsFragment.newInstance()
            ActivityUtils.addFragment(
                supportFragmentManager,
                threadsFragment,
                "DhMessageThreadsFragment",
                false,
                false
            )
        } else if (!threadsFragment.isAdded) {
            supportFragmentManager.beginTransaction().also {
                it.attach(threadsFragment)
                it.commit()
            }
        }

        // The fragment is looked up again at click time so the current instance gets the result;
        // compose is started with request code 1.
        findViewById<FloatingActionButton>(R.id.messagesThreadsFab).setOnClickListener {
            supportFragmentManager.findFragmentByTag("DhMessageThreadsFragment")?.let {
                onNewMessageSelected(it, 1)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putInt(OUT_FILTER_SELECTION, findViewById<Spinner>(R.id.messagesThreadsFilterSpinner).selectedItemPosition)
    }

    override fun displayError(error: String) {
        Snackbar.make(rootView, error, Snackbar.LENGTH_SHORT).show()
    }

    override fun showProgressIndicator(show: Boolean) {
        toolbarHelper.showProgress(show)
    }

    /**
     * Starts compose for a result on behalf of the given fragment, with the FAB as the view
     * argument.
     */
    override fun onNewMessageSelected(fragment: Fragment, requestCode: Int) {
        ActivityUtils.startActivityForResultFragment(
            fragment,
            findViewById<FloatingActionButton>(R.id.messagesThreadsFab),
            DhMessageComposeActivity.getLaunchIntentNew(this, null, null),
            requestCode
        )
    }

    /**
     * The last launch argument is true for an unread thread, that is, the negation of isRead().
     */
    override fun onThreadClicked(view: View, thread: IDhThread, fragment: Fragment, requestCode: Int) {
        ActivityUtils.startActivityForResultFragment(
            fragment,
            view,
            DhMessageMessagesActivity.getLaunchIntent(
                this,
                thread.id,
                thread.subject,
                thread.isRead().not()
            ),
            requestCode
        )
    }
}
