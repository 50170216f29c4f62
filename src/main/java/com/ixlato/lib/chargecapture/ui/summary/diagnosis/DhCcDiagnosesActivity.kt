/*
 * Hosts a pager of diagnosis tabs for one patient and forwards user actions to the presenter. It
 * finishes with RESULT_OK once diagnoses are saved or copied from the last bill. Launch params
 * come from the intent and are read before the base onCreate, so the lateinit field is set for the
 * tab list and the presenter that are built from it. Each tab controller reports favorite clicks
 * and selection changes through the listener methods, which pass them straight to the presenter.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosisType.COMMON
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosisType.DEPARTMENT
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosisType.FAVORITE
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DiagnosisType.SEARCH
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.DiagnosesTabController
import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.viewpager.DhViewPagerItemController
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.view.MvpDhBaseConductorPagerActivity

import kotlinx.android.synthetic.main.dh_cc_diagnoses_activity.*

import org.koin.core.parameter.parametersOf

import java.text.SimpleDateFormat
import java.util.Locale

class DhCcDiagnosesActivity :
    MvpDhBaseConductorPagerActivity<DiagnosesContract.View, DiagnosesContract.Presenter>(),
    DiagnosesContract.View,
    DiagnosesTabController.OnDiagnosisUpdatedListener, View.OnClickListener {

  private lateinit var params: DiagnosesParams
  private var switchingOffSearchType = false
  /**
   * The pager position indexes this list, both when the tabs are built and in onPageChanged.
   */
  private val dxTypes = listOf(COMMON, FAVORITE, DEPARTMENT, SEARCH)

  override fun getContentLayoutId() = R.layout.dh_cc_diagnoses_activity

  override fun getItems(): List<DhViewPagerItemController> {
    return dxTypes.map {
      DhViewPagerItemController(
          getString(it.titleStringResId),
          DiagnosesTabController.newInstance(params, it)
      )
    }.toMutableList()
  }

  override fun onClick(v: View?) {
    when (v) {
      diagnosesBtnSave -> presenter.saveSelectedDiagnoses()
      diagnosesBtnCopy -> presenter.getDiagnosesFromLastBill()
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    params = intent.getParcelableExtra(EXTRA_PARAMS)
    super.onCreate(savedInstanceState)
    toolbarHelper.setNavigationIcon(R.drawable.dh_ic_action_cancel)

    // With no service date, the title is just the patient name. Otherwise the month and day are
    // appended in the default locale, as in Name: 03/05.
    title = if (params.dateOfServiceMillis == null) {
      params.patientName
    } else {
      "${params.patientName}: ${SimpleDateFormat("MM/dd", Locale.getDefault())
          .format(params.dateOfServiceMillis)}"
    }
    diagnosesBtnSave.setOnClickListener(this)
    diagnosesBtnCopy.setOnClickListener(this)
    presenter.getDiagnoses()
  }

  override fun onDiagnosesCopiedFromLastBill() {
    setResult(Activity.RESULT_OK)
    finish()
  }

  override fun onDiagnosisFavoriteClicked(diagnosis: CcDiagnosis) {
    presenter.toggleDiagnosis(diagnosis)
  }

  override fun onDiagnosisSelectedUpdated(selected: List<CcDiagnosis>) {
    presenter.updateSelectedDiagnosis(selected)
  }

  override fun onPageChanged(position: Int) {
    super.onPageChanged(position)
    // Entering a searchable tab sets the flag. The first later move to a non-searchable tab clears
    // the flag and closes the keyboard once, so moving between non-searchable tabs leaves the
    // keyboard alone.
    when {
      dxTypes[position].searchable -> switchingOffSearchType = true
      switchingOffSearchType -> {
        switchingOffSearchType = false
        DhUtils.closeKeyboard(this)
      }
    }
  }

  override fun onSelectedDiagnosesSaved(selected: List<CcDiagnosis>) {
    setResult(Activity.RESULT_OK)
    finish()
  }

  override fun showCopyDiagnosesButton(show: Boolean) {
    DhUtils.setViewVisibility(diagnosesBtnCopy, show)
  }

  override fun showProgress(show: Boolean) {
    showLoading(LoadingType.ToolbarLoading, show)
    // Save is disabled while a progress indicator is showing, so it cannot be tapped while work is
    // running.
    diagnosesBtnSave.isEnabled = !show
  }

  override fun showProgressFull(show: Boolean) {
    DhUtils.setViewVisibility(loadingFullScreen, show)
    diagnosesBtnSave.isEnabled = !show
  }

  /**
   * Koin builds the presenter and passes the launch params to it as a definition parameter.
   */
  override fun createPresenter() = getKoin()
      .get<DiagnosesContract.Presenter> { parametersOf(params) }

  companion object {

    private const val EXTRA_PARAMS = "extra_params"

    /**
     * Callers start the screen with this intent, because onCreate reads the params from the same
     * extra key.
     */
    fun getLaunchIntent(context: Context, params: DiagnosesParams) = Intent(context, DhCcDiagnosesActivity::class.java)
        .putExtra(EXTRA_PARAMS, params)

  }

}
