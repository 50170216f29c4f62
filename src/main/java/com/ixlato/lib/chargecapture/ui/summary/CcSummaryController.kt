/*
 * Drives a billing summary screen that lists summary rows in a RecyclerView and forwards every
 * user action to a presenter that Koin builds from the params passed in the args bundle.
 * inflateView must run first, because it creates the adapter; onAttach then binds the host
 * activity, requests the summary, attaches drag handling, and subscribes to button clicks and bus
 * events filtered by patient or bill id. Adding a CPT or diagnosis takes two steps: the click
 * stores the tapped view and asks the presenter to save, and the matching onBillSaved callback
 * later launches the selection activity from that view. Results returned in onActivityResult
 * either reload the summary or update the department, and dragging a diagnosis within one CPT
 * reorders the rows and sends the new ranking to the presenter when the drag ends.
 */
package com.ixlato.lib.chargecapture.ui.summary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.alert.Alert
import com.ixlato.lib.chargecapture.CcEvents
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.CcBaseActivityListener
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.selection.DhCcSelectionActivity
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptParams
import com.ixlato.lib.chargecapture.ui.summary.cpt.DhCcCptFlowActivity
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DhCcDiagnosesActivity
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosesParams
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryFormAdapter
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryFormCptDiagnosesItem
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryFormCptDiagnosisViewHolder
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryItem
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.asDxItem
import com.ixlato.lib.component.bundle.BundleBuilder
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.lib.rx2.bus.Rx2Bus
import com.ixlato.lib.rxscheduler.extensions.subscribeIoObserveMain
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Collections
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.dh_cc_summary_controller.view.*
import timber.log.Timber
import org.koin.core.parameter.parametersOf

class CcSummaryController(args: Bundle)
    : MvpDhBaseController<CcSummaryContract.View, CcSummaryContract.Presenter>(args)
        , CcSummaryContract.View
        , SummaryFormAdapter.OnFormAdapterActionListener {

    companion object {
        /**
         * Key under which newInstance stores the params in the args bundle; the params field reads
         * them back with the same key.
         */
        private const val EXTRA_PARAMS = "extra_extra_params"

        /**
         * Request codes passed to the launched activities; onActivityResult uses them to decide
         * whether to update the department or reload the summary.
         */
        private const val REQUEST_CODE_DEPARTMENT = 2000
        private const val REQUEST_CODE_CPT_ADD = 2001
        private const val REQUEST_CODE_DIAGNOSIS_ADD = 2003

        @JvmStatic
        fun newInstance(params: CcSummaryParams): CcSummaryController {
            return CcSummaryController(BundleBuilder()
                    .putParcelable(EXTRA_PARAMS, params)
                    .build())
        }
    }

    // onAttach casts the host activity to this interface, so any activity hosting this controller
    // must implement it or attaching throws ClassCastException.
    interface ActivityListener : CcBaseActivityListener {
        fun onSummaryBillSaved(billId: String, patientLastBillFlagSet: Boolean)
        fun onSummaryBillSubmitted()
        fun onScreenFinished()
    }

    // Set in onAttach and cleared in onDetach; every call goes through ?. so callbacks that arrive
    // while detached are dropped.
    private var activityListener: ActivityListener? = null

    // The type is non-null, so a bundle without this key makes construction fail.
    private val params: CcSummaryParams = args.getParcelable(EXTRA_PARAMS)

    // These hold the tapped view between the click and the presenter's save callback, which uses
    // it as the launch origin and then nulls it.
    private var cptClickedView: View? = null
    private var diagnosesClickedView: View? = null
    // These start from the params and setSummary replaces them; billId decides whether onAttach
    // loads an existing bill and which bus events apply here.
    private var patientName: String = params.patientName
    private var billId: String = params.billId

    // Created on first access, which is inflateView; the NONE mode assumes every access is on the
    // main thread.
    private val adapter by lazy(LazyThreadSafetyMode.NONE) {
        SummaryFormAdapter(context, this)
    }

    // The callback takes UP, DOWN and RIGHT as drag directions and 0 as swipe directions, so rows
    // can only be dragged, never swiped away.
    private val swipeTouchHelper by lazy(LazyThreadSafetyMode.NONE) {
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.RIGHT, 0) {

            // dragFrom keeps the position where the gesture started and dragTo the latest target;
            // -1 means no accepted move yet.
            var dragFrom = -1
            var dragTo = -1

            private fun resetDrag() {
                dragTo = -1
                dragFrom = -1
            }

            // Called repeatedly while a row is dragged, once for each step onto a neighbouring
            // row, so the reported position moves with the row.
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                val fromItem = adapter.getItem(fromPosition)
                val toItem = adapter.getItem(toPosition)

                // A move is accepted only between diagnosis rows of the same CPT, matched by
                // cptBillId; returning false keeps the row in place.
                return if (fromItem is SummaryFormCptDiagnosesItem && toItem is SummaryFormCptDiagnosesItem && fromItem.cpt.cptBillId == toItem.cpt.cptBillId) {
                    // Only the first accepted step sets dragFrom, so across several steps it keeps
                    // the original position.
                    if (dragFrom == -1) {
                        dragFrom = fromPosition
                    }
                    dragTo = toPosition

                    // Rows are shifted one adjacent swap at a time, and ranks are swapped back so
                    // they stay tied to positions; moving from 2 to 4 swaps 2 with 3, then 3 with
                    // 4, and positions 2, 3 and 4 keep their original ranks while their diagnoses
                    // shift.
                    val items = adapter.items!!.toMutableList()

                    if (fromPosition < toPosition) {
                        for (i in fromPosition until toPosition) {
                            Collections.swap(items, i, i + 1)

                            val fromDx = items[i].asDxItem()
                            val toDx = items[i + 1].asDxItem()

                            val tmpDxRank = fromDx.dxRank
                            fromDx.dxRank = toDx.dxRank
                            toDx.dxRank = tmpDxRank
                        }
                    } else {
                        for (i in fromPosition downTo toPosition + 1) {
                            Collections.swap(items, i, i - 1)

                            val fromDx = items[i].asDxItem()
                            val toDx = items[i - 1].asDxItem()

                            val tmpDxRank = fromDx.dxRank
                            fromDx.dxRank = toDx.dxRank
                            toDx.dxRank = tmpDxRank
                        }
                    }

                    // Only the adapter shows the new order here; the presenter hears of it once,
                    // in clearView, when the drag ends.
                    adapter.addItems(items)
                    true
                } else {
                    false
                }
            }

            // Never invoked, because no swipe directions are enabled.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            // Runs when the gesture ends. Dragging from 3 to 5 and back to 3 leaves dragFrom equal
            // to dragTo, so nothing is reported.
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
                    // Moves stay inside one CPT, so whatever row now sits at dragFrom still
                    // belongs to the same CPT and identifies the group.
                    val dxItem = (adapter.getItem(dragFrom)).asDxItem()

                    // Collects that CPT's diagnosis rows in their new on-screen order for the
                    // presenter.
                    val cptDiagnoses = adapter.items!!
                            .filter { it is SummaryFormCptDiagnosesItem && it.cpt.cptBillId == dxItem.cpt.cptBillId }
                            .map { it.asDxItem() }

                    presenter.moveDiagnosis(dxItem.cpt, cptDiagnoses)
                }

                // Reset before the next gesture, so a later drag does not reuse this one's start
                // position.
                resetDrag()

                super.clearView(recyclerView, viewHolder)
            }

            // Returning 0 blocks the drag; allowed rows get the directions given to the callback's
            // constructor.
            override fun getDragDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val item = adapter.getItem(viewHolder.adapterPosition)

                return if (item is SummaryFormCptDiagnosesItem && viewHolder is SummaryFormCptDiagnosisViewHolder) {
                    // Dragging is only possible for unlocked items with at least two diagnoses
                    if (item.state == CcSummaryContract.State.LOCKED
                            || item.cpt.diagnosis.size < 2
                            || !viewHolder.isDraggable()) {
                        0
                    } else {
                        super.getDragDirs(recyclerView, viewHolder)
                    }
                } else {
                    0
                }
            }
        })
    }

    //region BaseMvpController overrides -------------------------------------------------- >

    override fun createPresenter(): CcSummaryContract.Presenter {
        // The presenter receives the same params this controller was created with.
        return getKoin().get<CcSummaryContract.Presenter>()
                { parametersOf(params) }
    }

    // With rows shown, back is consumed and the presenter is asked to save, with true; with a null
    // or empty list, false lets the default back handling run.
    override fun handleBack(): Boolean {
        adapter.items?.takeIf { it.isNotEmpty() } ?.let {
            presenter.saveBillIfNeeded(true)
            return true
        }

        return false
    }

    override fun onAttach(view: View) {
        super.onAttach(view)

        activityListener = activity as ActivityListener

        // An empty billId means there is no saved bill yet, so false is passed.
        presenter.getCurrentSummary(billId.isNotEmpty())

        // Attached on every attach and released in onDetach, so the helper never holds a detached
        // RecyclerView.
        swipeTouchHelper.attachToRecyclerView(view.summaryInputRecycler)

        // The debounce turns a burst of taps into one call, made 200 ms after the last tap, on the
        // main thread.
        RxView.clicks(view.summaryBtnSaveBill)
                .debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    presenter.onClickSave()
                }
                .apply { addToDisposables(this) }

        RxView.clicks(view.summaryBtnSubmitBill)
                .debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe {
                    presenter.onClickSubmit()
                }
                .apply { addToDisposables(this) }

        // Bus handlers run on the main thread, and events for other patients are filtered out;
        // every subscription goes into the controller's disposables.
        Rx2Bus.getInstance()
                .register(CcEvents.CcProfileUpdateEvent::class.java)
                .subscribeIoObserveMain()
                .filter { it.patientId == params.patientId }
                .subscribe({
                    presenter.updateLastBillingDepartment(it.lastDept)
                }, {
                    Timber.d("Error updating the last dept")
                })
                .apply { addToDisposables(this) }

        Rx2Bus.getInstance()
                .register(CcEvents.CcPatientUpdatedEvent::class.java)
                .subscribeIoObserveMain()
                .filter { it.patient.patientId == params.patientId }
                .subscribe({
                    presenter.updatePatientName(it.patient.patientName)
                    presenter.updatePatientFirstBillingDate(it.patient.firstBillingDate)

                    // Only for a new user does the patient's first billing date also become the
                    // date of service.
                    if (params.isNewUser) {
                        // Update the initial date of service
                        presenter.updatePatientDateOfService(it.patient.firstBillingDate)
                    }
                }, {
                    Timber.e("Error on CcPatientUpdatedEvent.\n  ${it.localizedMessage}")
                })
                .apply {
                    addToDisposables(this)
                }

        Rx2Bus.getInstance()
                .register(CcEvents.CcSummaryBillUpdatedEvent::class.java)
                .subscribeIoObserveMain()
                .subscribe({
                    // The last-bill flag is forwarded for every bill, but a reload happens only
                    // when a non-empty billId matches the current one.
                    presenter.onPossibleLastBillFlagChange(it.lastBillFlagSet)

                    if (it.billId.isNotEmpty() && it.billId == this.billId) {
                        presenter.getCurrentSummary(true)
                    }
                }, {
                    Timber.e("Error on CcSummaryBillUpdatedEvent.\n  ${it.localizedMessage}")
                })
                .apply {
                    addToDisposables(this)
                }

        // Matches against the billId field, which setSummary may have changed since attach.
        Rx2Bus.getInstance()
                .register(CcEvents.CcEncounterDeletedEvent::class.java)
                .subscribeIoObserveMain()
                .filter { it.billId == this.billId }
                .subscribe({
                    presenter.billWasDeleted()
                }, {
                    Timber.e("Error on CcEncounterDeletedEvent.\n  ${it.localizedMessage}")
                })
                .apply {
                    addToDisposables(this)
                }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)

        // Clearing this makes the ?. calls skip work for events that arrive after detach.
        activityListener = null

        swipeTouchHelper.attachToRecyclerView(null)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.dh_cc_summary_controller, container, false)
                .also { view ->
                    view.summaryInputRecycler.layoutManager = LinearLayoutManager(view.summaryInputRecycler.context)
                    view.summaryInputRecycler.adapter = adapter
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result other than RESULT_OK, including a cancel, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_DEPARTMENT -> {
                    // The selection can be null if no data came back; it is passed to the
                    // presenter unchanged.
                    val departmentSelected = data?.getParcelableExtra<CcSelection>("extra_physician")
                    presenter.updateBillingDepartment(departmentSelected)
                }
                // Adding a CPT or a diagnosis both end in a full reload of the summary, not a
                // local update.
                REQUEST_CODE_CPT_ADD -> presenter.getCurrentSummary(true)
                REQUEST_CODE_DIAGNOSIS_ADD -> {
                    // Refresh to pick up new diagnoses added
                    presenter.getCurrentSummary(true)
                }
            }
        }
    }

    //endregion ------------------------------------------------------------------------ >

    override fun onClickDiagnosisAdd(view: View) {
        // Saves with false, then asks the presenter to save for selection;
        // onBillSavedForDiagnosesSelection later launches from the view stored here.
        presenter.saveBillIfNeeded(false)

        diagnosesClickedView = view

        presenter.onDiagnosesSelectionClickedSaveBill()
    }

    // The diagnosis is deleted only if the positive button is pressed; the negative button has no
    // action.
    override fun onClickDiagnosisDelete(diagnosis: CcDiagnosis, diagnosisName: CharSequence) {
        displayAlert(Alert.DialogMessage(
                positiveAction = Alert.Action(Alert.Text(textResId = R.string.dh_cc_summary_diagnoses_delete_btn_pos)) {
                    presenter.deleteDiagnosis(diagnosis)
                },
                negativeAction = Alert.Action(Alert.Text(textResId = R.string.dh_cc_summary_diagnoses_delete_btn_neg)),
                message = Alert.Text(getString(R.string.dh_cc_summary_diagnoses_delete_message, diagnosisName))
        ))
    }

    override fun onBillSubmitted() {
        // The toast is shown first, then the host is told that the bill was submitted.
        displayAlert(Alert.ToastMessage(R.string.dh_cc_summary_submit_message, 1, true))

        activityListener?.onSummaryBillSubmitted()
    }

    override fun onBillSaved(savedBillId: String, lastBillFlag: Boolean) {
        activityListener?.onSummaryBillSaved(savedBillId, lastBillFlag)
    }

    override fun onBillSavedForCptSelection(cptParams: CcCptParams) {
        // The stored view may already be null if two launches overlap; clearing it afterwards
        // stops a later launch from reusing a stale origin.
        ActivityUtils.startActivityForResultController(this, cptClickedView, DhCcCptFlowActivity.getLaunchIntent(context, cptParams), REQUEST_CODE_CPT_ADD)

        cptClickedView = null
    }

    override fun onBillSavedForDiagnosesSelection(diagnosesParams: DiagnosesParams) {
        ActivityUtils.startActivityForResultController(this, diagnosesClickedView, DhCcDiagnosesActivity.getLaunchIntent(context, diagnosesParams), REQUEST_CODE_DIAGNOSIS_ADD)

        diagnosesClickedView = null
    }

    // Requires an inflated view, because view!! throws otherwise; the stored name and billId
    // replace the values from the params.
    override fun setSummary(items: List<SummaryItem>, patientName: String, billId: String, showSubmit: Boolean, enabledSummit: Boolean, showResubmitText: Boolean, enabledSave: Boolean, showSave: Boolean) {
        this.patientName = patientName
        this.billId = billId

        view!!.apply {
            DhUtils.setViewVisibility(summaryInputRecycler, true)

            summaryBtnSubmitBill.apply {
                DhUtils.setViewVisibility(this, showSubmit)
                isEnabled = enabledSummit
                // The same button shows either resubmit or submit text, chosen by
                // showResubmitText.
                text = if (showResubmitText) {
                    getString(R.string.dh_cc_summary_btn_resubmit_bill)
                } else {
                    getString(R.string.dh_cc_summary_btn_submit_bill)
                }
            }
            summaryBtnSaveBill.apply {
                DhUtils.setViewVisibility(this, showSave)
                isEnabled = enabledSave
            }
        }

        adapter.addItems(items)
    }

    override fun onClickCptAdd(view: View) {
        // Unlike adding a diagnosis, no saveBillIfNeeded(false) call comes first;
        // onBillSavedForCptSelection uses this view as the launch origin.
        cptClickedView = view

        presenter.onCptSelectionClickedSaveBill()
    }

    override fun onClickCptItemDelete(cpt: CcCptCode, cptName: CharSequence) {
        // The CPT is deleted only when confirmed; this dialog reuses the diagnosis dialog's button
        // labels.
        displayAlert(Alert.DialogMessage(
                title = Alert.Text(textResId = R.string.dh_cc_summary_cpt_delete_title),
                message = Alert.Text(getString(R.string.dh_cc_summary_cpt_delete_message, cptName)),
                positiveAction = Alert.Action(Alert.Text(textResId = R.string.dh_cc_summary_diagnoses_delete_btn_pos)) {
                    presenter.deleteCpt(cpt)
                },
                negativeAction = Alert.Action(Alert.Text(textResId = R.string.dh_cc_summary_diagnoses_delete_btn_neg))
        ))
    }

    override fun onCopyDiagnosesRankingsChecked(parentCpt: CcCptCode) {
        presenter.copyDiagnosesRankings(parentCpt)
    }

    override fun onDiagnosisRankUpdated(parentCpt: CcCptCode, diagnosis: CcDiagnosis, newRank: Int) {
        presenter.updateDiagnosisRank(parentCpt, diagnosis, newRank)
    }

    override fun onScreenFinished() {
        activityListener?.onScreenFinished()
    }

    override fun onSelectBillingDepartmentClicked(view: View) {
        // The result comes back under REQUEST_CODE_DEPARTMENT and is read from the extra_physician
        // extra.
        ActivityUtils.startActivityForResultController(this, view, DhCcSelectionActivity.getLaunchIntentDepartment(context, params.ccUser), REQUEST_CODE_DEPARTMENT)
    }

    // Saves with false, unlike handleBack, which passes true.
    override fun shouldSave() {
        presenter.saveBillIfNeeded(false)
    }

    override fun updateBillingDepartment(billingDepartment: CcSelection?) {
        presenter.updateBillingDepartment(billingDepartment)
    }

    override fun updateBillingMessage(billingMessage: String) {
        presenter.updateBillingMessage(billingMessage)
    }

    override fun updateDateOfService(dateOfServiceMillis: Long?) {
        presenter.updateDateOfService(dateOfServiceMillis)
    }

    override fun updateLastBillingDate(lastBillingDate: Boolean) {
        presenter.updateLastBillingDate(lastBillingDate)
    }

    override fun updateNoBilling(noBilling: Boolean) {
        presenter.updateNoBilling(noBilling)
    }

    override fun displayError(error: String) {
        // Errors are shown by the host activity and dropped while detached.
        activityListener?.displayError(error)
    }

    override fun showProgressFullscreen(show: Boolean) {
        // Uses a fullscreen translucent indeterminate spinner for both showing and hiding.
        showLoading(LoadingType.IndeterminateCircleFullTranslucentActivity, show)
    }
}
