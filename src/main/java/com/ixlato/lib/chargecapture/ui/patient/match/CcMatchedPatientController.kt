/*
 * Shows patients matching a search in a paged list and routes the user's choices to the hosting
 * activity. The search params arrive in the argument bundle and are passed to the presenter
 * created through Koin. Each page the presenter delivers is appended to the adapter, and an
 * endless scroll listener then asks the presenter for more. When nothing matches, the controller
 * hands off straight to creating a new patient with the same params. The activity must implement
 * ActivityListener, and the controller holds it only between attach and detach.
 */
package com.ixlato.lib.chargecapture.ui.patient.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.patient.CcPatientSearchParams
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedAdapter
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedAddViewHolder
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedItem
import com.ixlato.lib.chargecapture.ui.patient.match.adapter.CcMatchedPatient
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.recycler.DhEndlessRecyclerScrollListener
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.addEndlessScrollListener
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import org.koin.core.parameter.parametersOf

class CcMatchedPatientController(args: Bundle) :
    MvpDhBaseController<CcMatchedPatientContract.View, CcMatchedPatientContract.Presenter>(args),
    CcMatchedPatientContract.View,
    RecyclerItemClickSupport.OnItemClickListener,
    CcMatchedAddViewHolder.OnAddButtonClickedListener,
    CcMatchedPatientViewHolder.OnHistoricalButtonClickedListener {

    /**
     * Requires a bundle built by newInstance; a missing entry throws here at construction.
     */
    private val searchParams = args.getParcelable<CcPatientSearchParams>(EXTRA_MATCHED_PATIENTS)!!
    private var activityListener: ActivityListener? = null
    private lateinit var adapter: CcMatchedAdapter
    private var scrollListener: DhEndlessRecyclerScrollListener? = null

    override fun displayError(error: String) {
        activityListener?.displayError(error)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val rootView = inflater.inflate(R.layout.dh_cc_match_controller, container, false)
        // The controller serves as both the add-button and the historical-button listener, and it
        // is passed to bind along with the adapter.
        adapter = CcMatchedAdapter(context, this, this)
        rootView.findViewById<RecyclerView>(R.id.matchRecycler).bind(adapter, this)
        return rootView
    }

    override fun onAddButtonClicked(view: View) {
        activityListener?.onMatchedCreateNewPatient(this, searchParams)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The cast throws if the hosting activity does not implement ActivityListener.
        activityListener = activity as ActivityListener
        activityListener?.setSubtitle(getString(R.string.dh_cc_match_subtitle))
        // onMatchesFound appends to the adapter rather than replacing its items, so matches are
        // only fetched while the adapter is still empty.
        if (adapter.itemCount == 0) {
            presenter.getMatches()
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Dropping the listener keeps the controller from calling into an activity it is no longer
        // attached to.
        activityListener = null
        scrollListener = null
    }

    override fun onHistoricalButtonClick(view: View, patient: CcMatchedPatient) {
        activityListener?.goToHistoricalBilling(patient, view)
    }

    override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
        // Rows other than patients are ignored, and active and completed patients go to separate
        // callbacks.
        val item = (adapter.getItem(position) as? CcMatchedPatient) ?: return
        if (item.isActive) {
            activityListener?.onMatchActivePatientSelected(view, item)
        } else {
            activityListener?.onMatchCompletePatientSelected(view, item)
        }
    }

    override fun onMatchesFound(items: List<CcMatchedItem>) {
        adapter.addItems(items)
        // The endless listener is attached only once, and only after a batch of at least 32 items.
        // It takes PAGE_SIZE / 2 = 15 as its threshold argument, and each trigger calls getMatches
        // again.
        if (scrollListener == null && items.size >= 32) {
            scrollListener =
                view?.findViewById<RecyclerView>(R.id.matchRecycler)?.addEndlessScrollListener(
                    PAGE_SIZE / 2,
                    { presenter.getMatches() }
                )
        }
    }

    /**
     * An empty result skips the list and opens new-patient creation with the original search
     * params.
     */
    override fun onNoMatchesFound() {
        activityListener?.onMatchedCreateNewPatient(this, searchParams)
    }

    override fun showProgress(show: Boolean) {
        showLoading(LoadingType.ToolbarLoading, show)
    }

    interface ActivityListener : DhBaseActionListener {
        fun onMatchCompletePatientSelected(view: View, patient: CcMatchedPatient)
        fun onMatchActivePatientSelected(view: View, patient: CcMatchedPatient)
        fun onMatchedCreateNewPatient(
            controller: CcMatchedPatientController,
            searchParams: CcPatientSearchParams
        )

        fun goToHistoricalBilling(patient: CcMatchedPatient, view: View)
    }

    override fun createPresenter(): CcMatchedPatientContract.Presenter {
        // searchParams is handed to Koin as a parameter, so the resolved presenter works on this
        // search.
        return koin.get<CcMatchedPatientContract.Presenter> { parametersOf(searchParams) }
    }

    companion object {
        private const val EXTRA_MATCHED_PATIENTS = "extra_search_params"
        private const val PAGE_SIZE = 30

        @JvmStatic
        fun newInstance(searchParams: CcPatientSearchParams): CcMatchedPatientController {
            // Stores the params under the key that the constructor reads back.
            val args = Bundle().apply { putParcelable(EXTRA_MATCHED_PATIENTS, searchParams) }
            return CcMatchedPatientController(args)
        }
    }
}
