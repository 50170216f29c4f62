/*
 * Shows one list of lectures, either schedule or completed, chosen by the Type stored in the
 * constructor Bundle. On attach and on pull-to-refresh it asks the presenter for items. The
 * presenter calls back a setViewItems overload, which stops the refresh spinner, writes the count
 * text and adds items to the adapter. Errors and progress are forwarded to the hosting activity
 * through ActivityListener, which is only set between onAttach and onDetach. Views are bound in
 * onPostCreateView, and the lateinit fields must be set there before any setViewItems callback
 * arrives.
 */
package com.ixlato.lib.lectures.ui.lectures

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixlato.lib.component.recycler.DhDividerItemDecoration
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.lectures.R
import com.ixlato.lib.lectures.models.DhLecture
import com.ixlato.lib.lectures.ui.detail.DhLecturesDetailActivity
import com.ixlato.lib.lectures.ui.detail.DhLecturesDetailController
import com.ixlato.lib.lectures.ui.lectures.recycler.DhLecturesListAdapter
import com.ixlato.lib.lectures.ui.lectures.recycler.DhLecturesListItem
import com.ixlato.lib.mvp2.view.MvpDhBaseController

class DhLecturesListController(args: Bundle)
    : MvpDhBaseController<DhLecturesListContract.View, DhLecturesListContract.Presenter>(args)
    , DhLecturesListContract.View
    , RecyclerItemClickSupport.OnItemClickListener
    , SwipeRefreshLayout.OnRefreshListener
    , View.OnClickListener {

    // Null outside the attached window, so displayError and showProgress calls made then are
    // dropped.
    private var actionListener: ActivityListener? = null
    private lateinit var lecturesAdapter: DhLecturesListAdapter
    private lateinit var lecturesCount: TextView
    private lateinit var swipeRefresh: SwipeRefreshLayout

    // This default is always replaced in init by the value from the args Bundle.
    private var viewType = Type.SCHEDULE

    // SCHEDULE shows the attend-another button and lists only future lectures. COMPLETED hides the
    // button and makes the interactor request completed lectures.
    enum class Type {
        SCHEDULE, COMPLETED
    }

    override fun displayError(error: String) {
        actionListener?.showError(error)
    }

    override fun showProgress(show: Boolean) {
        actionListener?.showProgressBar(show)
    }

    interface ActivityListener {
        fun showError(error: String)
        fun showProgressBar(show: Boolean)
    }

    init {
        // The cast throws if the Bundle holds no Type under EXTRA_VIEW_TYPE, so instances should
        // be built with newInstance.
        this.viewType = args.getSerializable(EXTRA_VIEW_TYPE) as Type
    }

    @get:LayoutRes
    val contentLayoutId: Int
        get() = R.layout.dh_lecture_list_view

    override fun createPresenter(): DhLecturesListContract.Presenter {
        return DhLecturesListPresenter.newInstance()
    }

    override fun inflateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): View {
        return layoutInflater.inflate(contentLayoutId, viewGroup, false)
    }

    override fun onAttach(view: View) {
        // The unchecked cast throws ClassCastException unless the host activity implements
        // ActivityListener. It is assigned before the load below, so the presenter's
        // showProgress(true) reaches the activity.
        actionListener = activity as ActivityListener
        super.onAttach(view)
        // Runs on every attach, so each reattach fetches the list again.
        presenter.getViewItems(viewType)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.dh_lecture_attend_another_btn) {
            // Opens the detail screen in CREATE mode with a new lecture wrapped in a list item
            // with a false flag.
            val intent = DhLecturesDetailActivity.getLaunchIntent(context, DhLecturesListItem(DhLecture.newLecture(), false), DhLecturesDetailController.Type.CREATE)
            ActivityUtils.startActivity(activity, v, intent)
        }
    }

    override fun onDetach(view: View) {
        actionListener = null
        super.onDetach(view)
    }

    override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
        // The clicked adapter position indexes directly into the adapter's items, and that item
        // opens in DETAIL mode.
        val lecture = lecturesAdapter.getItem(position)
        val intent = DhLecturesDetailActivity.getLaunchIntent(context, lecture, DhLecturesDetailController.Type.DETAIL)
        ActivityUtils.startActivity(activity, view, intent)
    }

    override fun onPostCreateView(view: View, container: ViewGroup) {
        super.onPostCreateView(view, container)

        swipeRefresh = view.findViewById(R.id.dh_lectures_swipe_refresh)
        swipeRefresh.setColorSchemeResources(R.color.dh_color_primary_accent, R.color.dh_color_primary)
        swipeRefresh.setOnRefreshListener(this)

        val attendOtherBtn = view.findViewById<Button>(R.id.dh_lecture_attend_another_btn)
        attendOtherBtn.setOnClickListener(this)
        // The attend-another button is visible only on the schedule list.
        DhUtils.setViewVisibility(attendOtherBtn, viewType == Type.SCHEDULE)

        val recyclerview = view.findViewById<RecyclerView>(R.id.dh_lecture_list_recycler)
        recyclerview.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        lecturesAdapter = DhLecturesListAdapter(context)
        recyclerview.adapter = lecturesAdapter

        val dividerItemDecoration = DhDividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        recyclerview.addItemDecoration(dividerItemDecoration)

        // Routes taps on list rows to onItemClick.
        RecyclerItemClickSupport
                .addTo(recyclerview)
                .setOnItemClickListener(this)

        lecturesCount = view.findViewById(R.id.dh_lectures_total_lectures)
    }

    // Repeats the same load for the current type, and the setViewItems callback turns the spinner
    // off.
    override fun onRefresh() {
        presenter.getViewItems(viewType)
    }

    // The count uses items.size while only futureItems go into the adapter. For example, 10 items
    // with 3 future ones show a count of 10 and list 3 rows.
    override fun setViewItems(items: List<DhLecturesListItem>, futureItems: List<DhLecturesListItem>) {
        swipeRefresh.isRefreshing = false

        val countText = context.getString(R.string.dh_lecture_total_lectures)
        // The string resource is a format pattern that receives the item count.
        lecturesCount.text = String.format(countText, items.size)

        // The schedule lists the future lectures only.
        lecturesAdapter.addItems(futureItems)
    }

    override fun setViewItems(items: List<DhLecturesListItem>) {
        swipeRefresh.isRefreshing = false

        val countText = context.getString(R.string.dh_lecture_total_lectures)
        lecturesCount.text = String.format(countText, items.size)

        lecturesAdapter.addItems(items)
    }

    companion object {

        const val EXTRA_VIEW_TYPE = "extra_view_type"
        const val TAG = "DhLecturesListController"

        /**
         * Stores the Type under EXTRA_VIEW_TYPE so the cast in init succeeds.
         */
        fun newInstance(viewType: Type): DhLecturesListController {
            val args = Bundle()
            args.putSerializable(EXTRA_VIEW_TYPE, viewType)
            return DhLecturesListController(args)
        }
    }
}
