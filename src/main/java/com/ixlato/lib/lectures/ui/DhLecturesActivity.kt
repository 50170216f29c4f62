/*
 * Hosts the lecture lists as two pager tabs, one for scheduled and one for completed lectures.
 * Each tab gets its own list controller built for its type. Those controllers report back through
 * the activity-listener methods here: errors appear as a snackbar and loading shows in the
 * toolbar's progress indicator.
 */
package com.ixlato.lib.lectures.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle

import com.ixlato.lib.component.ui.DhBaseConductorPagerActivity
import com.ixlato.lib.component.viewpager.DhViewPagerItemController
import com.ixlato.lib.lectures.R
import com.ixlato.lib.lectures.ui.lectures.DhLecturesListController
import com.google.android.material.snackbar.Snackbar

class DhLecturesActivity : DhBaseConductorPagerActivity(),
    DhLecturesListController.ActivityListener {
    companion object {
        fun getLaunchIntent(context: Context): Intent {
            return Intent(context, DhLecturesActivity::class.java)
        }
    }
    override fun getContentLayoutId(): Int {
        return R.layout.dh_activity_conductor_pager
    }

    /**
     * Tabs appear in the order they are added, so the schedule tab comes first and the completed
     * tab second.
     */
    override fun getItems(): List<DhViewPagerItemController> {
        val controllers = mutableListOf<DhViewPagerItemController>()
        controllers.add(
            DhViewPagerItemController(
                getString(R.string.dh_lecture_tab_schedule),
                DhLecturesListController.newInstance(DhLecturesListController.Type.SCHEDULE))
        )

        controllers.add(
            DhViewPagerItemController(
                getString(R.string.dh_lecture_tab_completed),
                DhLecturesListController.newInstance(DhLecturesListController.Type.COMPLETED))
        )

        return controllers
    }

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun showError(error: String) {
        // The snackbar is anchored to the activity's root view and stays for the long duration.
        Snackbar.make(rootView, error, Snackbar.LENGTH_LONG).show()
    }

    override fun showProgressBar(show: Boolean) {
        // The show flag goes straight to the toolbar helper, so true shows the indicator and false
        // hides it.
        toolbarHelper.showProgress(show)
    }
}
