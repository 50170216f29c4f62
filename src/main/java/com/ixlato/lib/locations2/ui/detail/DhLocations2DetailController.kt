/*
 * Shows one location's details as a recycler list and turns item taps into actions. The location
 * arrives as a parcelable in the constructor bundle, which newInstance builds, and its id selects
 * what the presenter loads. On each attach the controller takes the host activity as its
 * ActionListener and asks the presenter for the location. The presenter answers through
 * setLocationDetail, showProgress or displayError; the last two forward to the listener, so they
 * have no effect while detached. Taps open a map, link or services URL in another app, or hand an
 * internal location to the activity.
 */
package com.ixlato.lib.locations2.ui.detail

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.recycler.DhRecyclerUtils
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationDetail
import com.ixlato.lib.locations2.models.LocationInternal
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item
import com.ixlato.lib.locations2.ui.adapter.DhLocationsAdapter
import com.ixlato.lib.locations2.ui.detail.adapter.LocationsDetailLink
import com.ixlato.lib.locations2.ui.detail.adapter.LocationsDetailService
import com.ixlato.lib.locations2.ui.detail.adapter.LocationsDetailViewServicesLink
import com.ixlato.lib.locations2.ui.main.adapter.MainDetail
import com.ixlato.lib.mvp2.view.MvpDhBaseController

class DhLocations2DetailController(args: Bundle) :
        MvpDhBaseController<DhLocations2DetailContract.View, DhLocations2DetailContract.Presenter>(args),
        DhLocations2DetailContract.View, RecyclerItemClickSupport.OnItemClickListener {

    companion object {
        private const val EXTRA_LOCATION = "extra_location_detail"

        /**
         * Builds the only argument bundle this controller reads; the key must match the one read
         * into location below.
         */
        @JvmStatic
        fun newInstance(detail : LocationDetail) : DhLocations2DetailController {
            val args = Bundle()
            args.putParcelable(EXTRA_LOCATION, detail)
            return DhLocations2DetailController(args)
        }
    }

    /**
     * Read during construction, so the bundle must already hold the parcelable under
     * EXTRA_LOCATION.
     */
    private val location: LocationDetail = args.getParcelable(EXTRA_LOCATION)

    /**
     * The presenter fetches by this id; a null id is replaced by a non-null default so the
     * presenter can still be built.
     */
    override fun createPresenter()
            = DhLocations2DetailPresenter.newInstance(location.id ?: "")

    /**
     * Set only between onAttach and onDetach; every call through it is null-safe, so callbacks
     * that arrive while detached are dropped.
     */
    private var actionListener: ActionListener? = null

    interface ActionListener : DhBaseActionListener {
        fun onInternalLocationClicked(view: android.view.View, internalLocation: LocationInternal)
    }

    /**
     * Created without synchronization on first use, which is in inflateView when the recycler is
     * bound; item clicks read from the same instance.
     */
    private val adapter : DhLocationsAdapter by lazy(LazyThreadSafetyMode.NONE) {
        DhLocationsAdapter(context)
    }

    override fun displayError(error: String) {
        actionListener?.displayError(error)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): android.view.View {
        val view = inflater.inflate(R.layout.dh_locations2_detail_controller, container, false)
        DhRecyclerUtils.bindRecycler(view.findViewById<RecyclerView>(R.id.locations2DetailRecycler), adapter, this)
        return view
    }

    override fun onAttach(view: android.view.View) {
        super.onAttach(view)
        // The cast throws if the host activity does not implement ActionListener, so every
        // activity hosting this controller must implement it.
        actionListener = activity as ActionListener
        actionListener?.setSubtitle("")
        // Runs on every attach; the presenter decides whether to fetch or to replay items it
        // already holds.
        presenter.getLocation()
    }

    override fun onDetach(view: android.view.View) {
        super.onDetach(view)
        actionListener = null
    }

    override fun onItemClick(parent: RecyclerView, view: android.view.View, position: Int, id: Long) {
        // Picks the action from the type of the item at the tapped position; item types not listed
        // here ignore taps.
        when (val item = adapter.getItem(position)) {
            is MainDetail -> {
                val intent = item.addressFormatter.getMapIntent()
                // Launches only when some activity can handle the intent, so a device without a
                // maps or browser app does nothing instead of failing.
                if (DhUtils.isIntentAvailable(context, intent)) {
                    ActivityUtils.startActivity(activity, view, intent)
                }
            }
            is LocationsDetailLink -> {
                val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(item.link))
                if (DhUtils.isIntentAvailable(context, intent)) {
                    ActivityUtils.startActivity(activity, view, intent)
                }
            }
            is LocationsDetailService -> {
                // Internal services stay inside the app, and the activity decides how to show
                // them.
                actionListener?.onInternalLocationClicked(view, item.internalLocation)
            }
            is LocationsDetailViewServicesLink -> {
                val intent = Intent(Intent.ACTION_VIEW).setData(Uri.parse(item.url))
                if (DhUtils.isIntentAvailable(context, intent)) {
                    ActivityUtils.startActivity(activity, view, intent)
                }
            }
        }
    }

    override fun setLocationDetail(items: List<DhLocations2Item>) {
        adapter.addItems(items)
    }

    override fun showProgress(show: Boolean) {
        actionListener?.showProgressIndicator(show)
    }
}
