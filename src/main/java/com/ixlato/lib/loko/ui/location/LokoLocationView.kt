/*
 * Frame layout built in code that serves as the MVP view for the location list. init inflates the
 * layout and binds a LokoListAdapter to the recycler, with this view listening both for sub-item
 * taps and for row taps. The presenter comes from Koin with params and is asked for practices on
 * each attach to a window. Tapping an address or phone saves the location as recent before opening
 * the map or dialer. Tapping a clickable location row is passed to the LocationViewListener, and
 * any alert is followed by onErrorShowing.
 */
package com.ixlato.lib.loko.ui.location

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.loko.R
import com.ixlato.lib.loko.ui.adapter.LokoListAdapter
import com.ixlato.lib.loko.ui.adapter.LokoListItem
import com.ixlato.lib.loko.ui.adapter.LokoListLocation
import com.ixlato.lib.mvp2.view.MvpFrameLayout
import org.koin.core.parameter.parametersOf
import kotlinx.android.synthetic.main.dh_loko_location_view.view.locationRecycler

/**
 * Only the custom constructor exists, so this view cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class LokoLocationView(context: Context, private val params: LokoLocationParams, private val listener: LocationViewListener)
    : MvpFrameLayout<LokoLocationContract.View, LokoLocationContract.Presenter>(context),
        LokoLocationContract.View, LokoListAdapter.OnSubItemInLocationClicked, RecyclerItemClickSupport.OnItemClickListener {

    /**
     * Assigned in init; using it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: LokoListAdapter

    override fun displayAlert(alert: Alert<*>) {
        super.displayAlert(alert)
        // Runs after the base class has shown the alert, so the host can close itself.
        listener.onErrorShowing()
    }

    override fun init(context: Context) {
        View.inflate(context, R.layout.dh_loko_location_view, this)
        adapter = LokoListAdapter(context, this)
        locationRecycler.bind(adapter, this)
    }

    override fun onAddressClicked(view: View, location: LokoListLocation) {
        // Saving to recents is started first and does not wait before the external app opens.
        presenter.saveToRecents(location)
        location.address.launchMap(context, view)
    }

    override fun onPhoneNumberClicked(view: View, location: LokoListLocation) {
        presenter.saveToRecents(location)
        location.phone.launchDialer(context, view)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.getPractices()
    }

    override fun onItemClick(parent: RecyclerView?, view: View, position: Int, id: Long) {
        (adapter.getItem(position) as? LokoListLocation)?.let {
            // Header rows fail the cast, and location rows without clickableView are ignored.
            if (it.clickableView) {
                listener.onPracticeClicked(view, it)
            }
        }
    }

    override fun setPractices(items: List<LokoListItem>) {
        adapter.addItems(items)
    }

    override fun createPresenter(): LokoLocationContract.Presenter =
            koin.get(LokoLocationContract.Presenter::class, null) { parametersOf(params) }

    interface LocationViewListener {
        fun onErrorShowing()
        fun onPracticeClicked(view: View, practiceLocation: LokoListLocation)
    }
}
