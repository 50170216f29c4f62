/*
 * A screen controller lets the user pick census selections in one of two modes, filters or
 * preferences, chosen by the SelectionType stored in its argument bundle. That type supplies the
 * button labels and the subtitle, and the string qualifier used to resolve the presenter from
 * Koin; the user type and selections DAO are passed to that presenter as parameters. On attach,
 * the controller caches the host activity as ActivityListener, sets the subtitle and asks the
 * presenter for selections, which come back through setItems. Row taps, button clicks and back
 * presses are forwarded to the presenter. The presenter ends the screen through returnToCensus.
 */
package com.ixlato.lib.chargecapture.ui.census.selections

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.di.QUALIFIER_CENSUS_SELECTION_PRESENTER_FILTERS
import com.ixlato.lib.chargecapture.di.QUALIFIER_CENSUS_SELECTION_PRESENTER_PREFS
import com.ixlato.lib.chargecapture.ui.CcBaseActivityListener
import com.ixlato.lib.chargecapture.ui.census.CensusSelectionsDao
import com.ixlato.lib.chargecapture.ui.census.selections.adapter.CensusSelectionChoiceGroupItem
import com.ixlato.lib.chargecapture.ui.census.selections.adapter.CensusSelectionChoiceItem
import com.ixlato.lib.chargecapture.ui.census.selections.adapter.CensusSelectionItem
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerAdapter
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import kotlinx.android.parcel.Parcelize
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.StringQualifier

class CcCensusSelectionsController(args: Bundle)
    : MvpDhBaseController<CcCensusSelectionsContract.View, CcCensusSelectionsContract.Presenter>(args)
        , CcCensusSelectionsContract.View, RecyclerItemClickSupport.OnItemClickListener, View.OnClickListener {

    /**
     * Builds the argument bundle from a receiver lambda, which is how both factory methods fill in
     * the three extras.
     */
    constructor(args: Bundle.() -> Unit) : this(Bundle().apply(args))

    companion object {
        private const val EXTRA_SELECTION_TYPE = "extra_selection_type"
        private const val EXTRA_SELECTION_DAO = "extra_selection_dao"
        private const val EXTRA_CC_USER = "extra_cc_user"

        // Both factories write the same three keys, and the fields below read all three, so any
        // bundle given to the primary constructor needs each of them.
        @JvmStatic fun newInstanceFilters(user: CcUserType, selectionDao: CensusSelectionsDao) =
            CcCensusSelectionsController {
                putParcelable(EXTRA_CC_USER, user)
                putParcelable(EXTRA_SELECTION_TYPE, SelectionType.Filter())
                putParcelable(EXTRA_SELECTION_DAO, selectionDao)
            }

        @JvmStatic fun newInstancePreferences(user: CcUserType, selectionDao: CensusSelectionsDao) =
            CcCensusSelectionsController {
                putParcelable(EXTRA_CC_USER, user)
                putParcelable(EXTRA_SELECTION_TYPE, SelectionType.Preference())
                putParcelable(EXTRA_SELECTION_DAO, selectionDao)
            }
    }

    /**
     * These are read from the arguments when the controller is built, so they are ready before
     * createPresenter, which needs selectionType, ccUserType and selectionDao.
     */
    private var selectionType: SelectionType = args.getParcelable(EXTRA_SELECTION_TYPE)
    private var selectionDao: CensusSelectionsDao = args.getParcelable(EXTRA_SELECTION_DAO)

    private var ccUserType: CcUserType = args.getParcelable(EXTRA_CC_USER)

    /**
     * The host activity must implement this, because onAttach uses an unchecked "as" cast; any
     * other activity type makes that cast throw ClassCastException.
     */
    interface ActivityListener : CcBaseActivityListener {
        fun doneWithSelections()
    }

    /**
     * Built on first use, which is inside inflateView, with the controller's context.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { DhSimpleRecyclerAdapter<CensusSelectionItem>(context) }
    private var activityListener: ActivityListener? = null

    /**
     * Returning true always consumes the back press; the presenter decides whether to confirm or
     * leave.
     */
    override fun handleBack(): Boolean {
        presenter.userTryingToCancel()
        return true
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.dh_cc_census_prefs_controller, container, false)

        // Passing this controller here lets row taps reach onItemClick.
        view.findViewById<RecyclerView>(R.id.censusPrefsRecycler).bind(adapter, this)
        view.findViewById<Button>(R.id.censusSelectionsPositiveButton).apply {
            setOnClickListener(this@CcCensusSelectionsController)
            // Labels come from the mode; for example, Filter uses the filters save and cancel
            // strings.
            text = getString(selectionType.posButtonText)
        }
        view.findViewById<Button>(R.id.censusSelectionsNegativeButton).apply {
            setOnClickListener(this@CcCensusSelectionsController)
            text = getString(selectionType.negButtonText)
        }

        return view
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        activityListener = activity as ActivityListener
        activityListener?.setSubtitle(getString(selectionType.subtitleRes), true, false)
        // This runs on every attach, and the presenter answers through setItems.
        presenter.getUserSelections()
    }

    /**
     * Both buttons share this listener and are told apart by view id; a null view or any other id
     * does nothing.
     */
    override fun onClick(v: View?) = when (v?.id) {
        R.id.censusSelectionsPositiveButton -> presenter.userClickedPositiveButton()
        R.id.censusSelectionsNegativeButton -> presenter.userClickedNegativeButton()
        else -> {
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Once this is cleared, calls made through activityListener?., such as returnToCensus or
        // displayError, quietly do nothing until the next attach.
        activityListener = null
    }

    override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
        // Group headers toggle by their groupId and choice rows go to radioSelection; any other
        // item type is ignored.
        val item = adapter.getItem(position)
        when (item){
            is CensusSelectionChoiceGroupItem -> {
                presenter.toggleChoiceGroupHeader(item.groupId)
            }
            is CensusSelectionChoiceItem -> {
                presenter.radioSelection(item)
            }
        }
    }

    override fun returnToCensus() {
        activityListener?.doneWithSelections()
    }

    override fun setItems(items: List<CensusSelectionItem>) {
        adapter.addItems(items)
    }

    override fun showCancelConfirmationView() {
        // The positive action takes the same path as the positive button. The negative action and
        // cancelling the dialog both call returnToCensus directly, without going through the
        // presenter.
        displayAlert(Alert.DialogMessage(
            title = Alert.Text(textResId = R.string.dh_cc_census_prefs_dialog_title),
            message = Alert.Text(textResId = R.string.dh_cc_census_prefs_dialog_message),
            positiveAction = Alert.Action(Alert.Text(textResId = R.string.dh_cc_census_prefs_dialog_button_pos),
                listener = {presenter.userClickedPositiveButton()}),
            negativeAction = Alert.Action(Alert.Text(textResId = R.string.dh_cc_census_prefs_dialog_button_neg),
                listener = {returnToCensus()}),
            cancellable = true,
            cancelAction = { returnToCensus() })
        )
    }

    override fun displayError(error: String) {
        activityListener?.displayError(error)
    }

    sealed class SelectionType(val posButtonText: Int,
                               val negButtonText: Int,
                               @StringRes val subtitleRes: Int,
                               val presenterDiKey: String): Parcelable {

        @Parcelize
        class Preference: SelectionType(
            posButtonText = R.string.dh_cc_census_prefs_save_button,
            negButtonText = R.string.dh_cc_census_prefs_cancel_button,
            subtitleRes = R.string.dh_cc_census_prefs_subtitle,
            presenterDiKey = QUALIFIER_CENSUS_SELECTION_PRESENTER_PREFS.value), Parcelable

        @Parcelize
        class Filter : SelectionType(
            posButtonText = R.string.dh_cc_census_filters_save_button,
            negButtonText = R.string.dh_cc_census_filters_cancel_button,
            subtitleRes = R.string.dh_cc_census_filters_subtitle,
            presenterDiKey = QUALIFIER_CENSUS_SELECTION_PRESENTER_FILTERS.value), Parcelable
    }

    override fun createPresenter() : CcCensusSelectionsContract.Presenter {
        // Returns whatever presenter is registered under the mode's qualifier, and the parameters
        // lambda hands that definition the user type and DAO in this order.
        return koin.get(
            qualifier = StringQualifier(selectionType.presenterDiKey),
            parameters = { parametersOf(ccUserType, selectionDao) })
    }
}
