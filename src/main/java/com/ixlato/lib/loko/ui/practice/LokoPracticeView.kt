/*
 * Android frame layout that shows a practice's items in a recycler list and turns address and
 * phone taps into map and dialer launches. The layout and adapter are set up in init, and the
 * presenter comes from Koin with this view's params. Each time the view is attached to a window it
 * asks the presenter for data, which comes back through setPracticeInfo.
 */
package com.ixlato.lib.loko.ui.practice

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.loko.R
import com.ixlato.lib.loko.ui.adapter.LokoListAdapter
import com.ixlato.lib.loko.ui.adapter.LokoListItem
import com.ixlato.lib.loko.ui.adapter.LokoListLocation
import com.ixlato.lib.mvp2.view.MvpFrameLayout
import kotlinx.android.synthetic.main.dh_loko_practice_view.view.practiceRecycler
import org.koin.core.parameter.parametersOf

@SuppressLint("ViewConstructor")
class LokoPracticeView(
    context: Context,
    private val params: LokoPracticeParams,
    private val listener: LokoPracticeViewListener
) : MvpFrameLayout<LokoPracticeContract.View, LokoPracticeContract.Presenter>(context),
    LokoPracticeContract.View,
    LokoListAdapter.OnSubItemInLocationClicked {

    /**
     * Lets the host react whenever this view shows an alert, such as the presenter's load-failure
     * toast.
     */
    interface LokoPracticeViewListener {
        fun onErrorShowing()
    }

    private lateinit var adapter: LokoListAdapter

    override fun displayAlert(alert: Alert<*>) {
        super.displayAlert(alert)
        listener.onErrorShowing()
    }

    override fun init(context: Context) {
        inflate(context, R.layout.dh_loko_practice_view, this)
        // Passing this view as the click listener routes the adapter's address and phone taps to
        // the two handlers below.
        adapter = LokoListAdapter(context, this)
        practiceRecycler.bind(adapter)
    }

    override fun onAddressClicked(view: View, location: LokoListLocation) {
        location.address.launchMap(context, view)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.getPracticeInfo()
    }

    override fun onPhoneNumberClicked(view: View, location: LokoListLocation) {
        location.phone.launchDialer(context, view)
    }

    override fun setPracticeInfo(infoItems: List<LokoListItem>) {
        adapter.addItems(infoItems)
    }

    override fun createPresenter(): LokoPracticeContract.Presenter =
        getKoin().get { parametersOf(params) }
}
