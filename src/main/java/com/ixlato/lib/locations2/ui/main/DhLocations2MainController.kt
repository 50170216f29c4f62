/*
 * Shows the main locations list in a RecyclerView and sends taps on its rows to the hosting
 * activity. On each attach it casts the activity to ActionListener, sets the subtitle and asks the
 * presenter for the main screen. The resulting items reach the adapter through setMainScreen.
 * Errors and progress changes are passed to the same listener, which is cleared on detach.
 */
package com.ixlato.lib.locations2.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixlato.lib.component.recycler.DhRecyclerUtils
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.locations2.R
import com.ixlato.lib.locations2.models.LocationCategory
import com.ixlato.lib.locations2.models.LocationDetail
import com.ixlato.lib.locations2.models.LocationHomeHeaderDisplayType
import com.ixlato.lib.locations2.ui.adapter.DhLocations2Item
import com.ixlato.lib.locations2.ui.adapter.DhLocationsAdapter
import com.ixlato.lib.locations2.ui.main.adapter.MainCategory
import com.ixlato.lib.locations2.ui.main.adapter.MainDetail
import com.ixlato.lib.locations2.ui.main.adapter.MainHeader
import com.ixlato.lib.locations2.ui.main.adapter.MainLocation
import com.ixlato.lib.mvp2.view.MvpDhBaseController

class DhLocations2MainController(args: Bundle) :
    MvpDhBaseController<DhLocations2MainContract.View, DhLocations2MainContract.Presenter>(args),
    DhLocations2MainContract.View,
    RecyclerItemClickSupport.OnItemClickListener {

    interface ActionListener : DhBaseActionListener {
        fun onLocationAllCategoriesClicked(view: View)
        fun onLocationCategoryClicked(
            view: View,
            locationCategory: LocationCategory
        )

        fun onLocationDetailClicked(
            view: View,
            locationDetail: LocationDetail
        )
    }

    private var actionListener: ActionListener? = null

    /**
     * This adapter is created without synchronization on first access, so it must only be touched
     * from one thread. It is bound to the recycler in inflateView.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        DhLocationsAdapter(context)
    }

    override fun displayError(error: String) {
        actionListener?.displayError(error)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_locations2_main_controller, container, false)
        DhRecyclerUtils.bindRecycler(
            view.findViewById(R.id.locations2MainRecycler),
            adapter,
            this
        )
        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The activity must implement ActionListener; otherwise attaching throws
        // ClassCastException.
        actionListener = activity as ActionListener

        actionListener?.setSubtitle(getString(R.string.dh_locations2_main_subtitle))
        // The request is made every time the view attaches, not only the first time.
        presenter.getMainScreen()
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        actionListener = null
    }

    /**
     * The adapter item at the tapped position decides the callback. A header reacts only when its
     * type is LOCATION_LIST, which opens all categories. MainDetail and MainLocation rows both
     * open the location detail. Any other item type is ignored.
     */
    override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
        val detail = adapter.getItem(position)

        when {
            detail is MainHeader -> {
                when (detail.type) {
                    LocationHomeHeaderDisplayType.LOCATION_LIST -> actionListener?.onLocationAllCategoriesClicked(
                        view
                    )
                    else -> {
                    }
                }
            }
            detail is MainDetail -> actionListener?.onLocationDetailClicked(
                view,
                detail.location
            )
            detail is MainLocation -> actionListener?.onLocationDetailClicked(
                view,
                detail.location
            )
            detail is MainCategory -> actionListener?.onLocationCategoryClicked(
                view,
                detail.category
            )
            else -> {
            }
        }
    }

    override fun setMainScreen(items: List<DhLocations2Item>) {
        adapter.addItems(items)
    }

    override fun showProgress(show: Boolean) {
        actionListener?.showProgressIndicator(show)
    }

    /**
     * Gives the MVP base class the presenter that serves getMainScreen.
     */
    override fun createPresenter(): DhLocations2MainPresenter {
        return DhLocations2MainPresenter.newInstance()
    }

    companion object {
        @JvmStatic
        fun newInstance(): DhLocations2MainController {
            // This screen needs no arguments, so the shared empty bundle is passed.
            val args = Bundle.EMPTY
            return DhLocations2MainController(args)
        }
    }
}
