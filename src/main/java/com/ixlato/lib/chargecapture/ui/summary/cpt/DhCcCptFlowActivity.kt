/*
 * Runs a CPT code selection flow for one patient: a three-tab pager (group, search, prior) sits at
 * the root of a Conductor router, and code and modifier screens are pushed above it. Launch params
 * are read from the intent before base setup, since the lazily built tabs and the presenter both
 * use them. Child controllers call back through listener interfaces, and save clicks record the
 * tapped view before passing to the presenter. The presenter answers through onCptCodesSaved,
 * onCptCodesSavedAndSelectDiagnosis or onNoCpts. The diagnosis step runs as a separate activity
 * for result, and its return ends this flow.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.ControllerChangeHandler
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.ixlato.lib.chargecapture.CcEvents
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.cpt.code.CptCodeController
import com.ixlato.lib.chargecapture.ui.summary.cpt.group.CcCptGroupController
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.CptModifierController
import com.ixlato.lib.chargecapture.ui.summary.cpt.prior.CcCptPriorController
import com.ixlato.lib.chargecapture.ui.summary.cpt.search.CcCptSearchController
import com.ixlato.lib.chargecapture.ui.summary.cpt.shared.CptCodeActivityListener
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.DhCcDiagnosesActivity
import com.ixlato.lib.component.di.koin
import com.ixlato.lib.component.toolbar.DhToolbarHelper
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhControllerViewPager
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.viewpager.DhViewPagerItemController
import com.ixlato.lib.loading.LoadingType
import com.ixlato.lib.mvp2.view.MvpDhBaseConductorPagerActivity
import com.ixlato.lib.rx2.bus.Rx2Bus
import org.koin.core.parameter.parametersOf
import java.text.SimpleDateFormat
import java.util.Locale

internal class DhCcCptFlowActivity :
  MvpDhBaseConductorPagerActivity<CptFlowContract.View, CptFlowContract.Presenter>(),
  CcCptGroupController.ActivityListener,
  CptCodeActivityListener,
  CcCptSearchController.CptSearchListener,
  CptFlowContract.View {

  /**
   * Assigned in onCreate before super.onCreate; any read of tabs or createPresenter before that
   * throws.
   */
  private lateinit var params: CcCptParams
  /**
   * Written only by the search and non-search tab actions on page change, so it tracks the last
   * selected page.
   */
  private var searchTabIsShowing: Boolean = false

  /**
   * Built on first access, after params is set; the list order (group, search, prior) is the page
   * index that onPageChanged uses. Search and prior receive the launch-time selected codes.
   */
  private val tabs: List<CptTab> by lazy(LazyThreadSafetyMode.NONE) {
    listOf(
      CptTab(
        tabTitle = getString(R.string.dh_cc_cpt_tab_group),
        tabController = CcCptGroupController.newInstance(params),
        onTabSelectedAction = {
          DhUtils.closeKeyboard(this@DhCcCptFlowActivity)
          searchTabIsShowing = false
        }
      ),
      CptTab(
        tabTitle = getString(R.string.dh_cc_cpt_tab_search),
        tabController = CcCptSearchController.newInstance(
          params = params.toCptCodeParams(params.selectedCcCptCodes)),
        onTabSelectedAction = {
          Rx2Bus.getInstance().post(CcEvents.CcCptSearchTabEvent())
          searchTabIsShowing = true
        }
      ),
      CptTab(
        tabTitle = getString(R.string.dh_cc_cpt_tab_prior),
        tabController = CcCptPriorController.newInstance(
          params = params.toCptCodeParams(params.selectedCcCptCodes)),
        onTabSelectedAction = {
          DhUtils.closeKeyboard(this@DhCcCptFlowActivity)
          searchTabIsShowing = false
        }
      )
    )
  }

  /**
   * Set by a save click and used as the transition origin when diagnoses are launched; cleared
   * once the save result arrives.
   */
  private var viewToAnimateFrom: View? = null
  /**
   * Kept across recreation through onSaveInstanceState and onRestoreInstanceState.
   */
  private var searchQuery = ""

  /**
   * A pager item with an optional action run each time its page becomes selected.
   */
  private data class CptTab(
    val tabTitle: CharSequence,
    val tabController: Controller,
    val onTabSelectedAction: (() -> Unit)? = null
  ) : DhViewPagerItemController(tabTitle, tabController)

  override fun getContentLayoutId() = R.layout.dh_activity_conductor_pager_subtitle

  override fun getItems(): List<DhViewPagerItemController> = tabs

  override val query get() = searchQuery

  override fun getToolbarNavigationListener() = object : DhToolbarHelper.NavigationListener {
    override fun onPerformNavigation(): Boolean {
      finish()
      return true
    }
  }

  /**
   * Any return for REQUEST_CODE_DIAGNOSIS, whatever its resultCode, ends this flow with RESULT_OK.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (requestCode == REQUEST_CODE_DIAGNOSIS) {
      setResult(Activity.RESULT_OK)
      finish()
    }
  }

  override fun onBackPressed() {
    when {
      // The router handles back while router.backstackSize exceeds 1; otherwise the default back behaviour
      // runs.
      router.backstackSize > 1 -> {
        router.popCurrentController()
      }
      else -> super.onBackPressed()
    }
  }

  /**
   * Returns to the tab pager with a cleared query, dropping any pushed code or modifier screens.
   */
  override fun onCptCodesSaved(cptCodes: List<CcCptCode>) {
    viewToAnimateFrom = null
    updateQuery("")
    router.popToRoot()
  }

  /**
   * Relies on viewToAnimateFrom having been set by a save-and-add-diagnoses click before the
   * presenter called back.
   */
  override fun onCptCodesSavedAndSelectDiagnosis(cptCodes: List<CcCptCode>) {
    ActivityUtils.startActivityForResult(
      this,
      viewToAnimateFrom!!,
      DhCcDiagnosesActivity.getLaunchIntent(this, params.toDiagnosisParams()),
      REQUEST_CODE_DIAGNOSIS
    )
    viewToAnimateFrom = null
  }

  override fun onCptGroupClicked(view: View, cptGroup: CcCptGroup) {
    // Shadows the field: the code screen gets the presenter's current codes, so saves made earlier
    // in this flow are included, unlike the launch-time list the tabs got.
    val params = params.toCptCodeParams(presenter.getCptCodes())
    val cptCodeController = CptCodeController.newInstance(
      params,
      cptGroup.description,
      cptGroup.id)
    val transaction = RouterTransaction.with(cptCodeController)
    // Horizontal slide both when pushing and when popping back.
    transaction.popChangeHandler(HorizontalChangeHandler())
    transaction.pushChangeHandler(HorizontalChangeHandler())
    router.pushController(transaction)
  }

  override fun onCptModifierClicked(view: View, cptCode: CcCptCode) {
    // Carries the presenter's last supervising level and physician into the modifier screen's
    // params.
    val modifierParams = params.toCptModifierParams(
      cptCode = cptCode,
      lastSupervisingLevel = presenter.lastSupervisingLevel,
      lastSupervisingPhysician = presenter.lastSupervisingPhysician)
    val transaction = RouterTransaction.with(CptModifierController.newInstance(modifierParams))
    transaction.popChangeHandler(HorizontalChangeHandler())
    transaction.pushChangeHandler(HorizontalChangeHandler())
    router.pushController(transaction)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Must come before super.onCreate so tabs and the presenter find params set during base setup.
    params = intent.getParcelableExtra(EXTRA_PARAMS)
    super.onCreate(savedInstanceState)
    // With a date of service the title becomes the patient name plus ": MM/dd", e.g. ": 03/14";
    // otherwise just the name.
    setTitle(
      if (params.dateOfServiceMillis == null) {
        params.patientName
      } else {
        "${params.patientName}: ${SimpleDateFormat(
          "MM/dd",
          Locale.getDefault()).format(params.dateOfServiceMillis)}"
      })
    showSubtitle(false)
    router.addChangeListener(object : ControllerChangeHandler.ControllerChangeListener {
      override fun onChangeStarted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
      ) {
        // Tabs are shown only while the pager is on top, the subtitle otherwise
        with(to !is DhControllerViewPager) {
          DhUtils.setViewVisibility(tabLayout, !this)
          // Runs on every change start, push or pop, so no keyboard stays open across screens.
          DhUtils.closeKeyboard(this@DhCcCptFlowActivity)
          showSubtitle(this)
        }
      }

      override fun onChangeCompleted(
        to: Controller?,
        from: Controller?,
        isPush: Boolean,
        container: ViewGroup,
        handler: ControllerChangeHandler
      ) {
      }
    })

    // The up arrow goes through onBackPressed, so it pops a pushed screen first and finishes only
    // from the pager.
    toolbarHelper.setNavigationSetAsUp(true, object : DhToolbarHelper.NavigationListener {
      override fun onPerformNavigation(): Boolean {
        DhUtils.closeKeyboard(this@DhCcCptFlowActivity)
        onBackPressed()
        return true
      }
    })
  }

  /**
   * Nothing left to pick, so the flow closes with RESULT_OK.
   */
  override fun onNoCpts() {
    setResult(Activity.RESULT_OK)
    finish()
  }

  override fun onPageChanged(position: Int) {
    super.onPageChanged(position)
    // Position maps straight into tabs, e.g. position 1 runs the search action, which posts
    // CcCptSearchTabEvent and marks the search tab as showing.
    tabs[position].onTabSelectedAction?.invoke()
  }

  override fun onRestoreInstanceState(savedInstanceState: Bundle) {
    super.onRestoreInstanceState(savedInstanceState)
    // An absent entry restores an empty query.
    searchQuery = savedInstanceState.getString(OUTSTATE_SEARCH_QUERY, "")
  }

  /**
   * The view is stored before the presenter call because the result callbacks read or clear it.
   */
  override fun onSaveAndAddAnotherClicked(view: View, cptCode: CcCptCode) {
    viewToAnimateFrom = view
    presenter.onSaveAndAddAnotherClicked(cptCode)
  }

  override fun onSaveAndAddDiagnosesClicked(view: View, cptCode: CcCptCode) {
    viewToAnimateFrom = view
    presenter.onSaveAndAddDiagnosesClicked(cptCode)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    outState.putString(OUTSTATE_SEARCH_QUERY, searchQuery)
  }

  override fun searchTabIsShowing() = searchTabIsShowing

  override fun showProgress(show: Boolean) {
    showLoading(LoadingType.IndeterminateCircleFullTranslucentActivity, show)
  }

  override fun updateQuery(updatedQuery: String) {
    searchQuery = updatedQuery
  }

  override fun createPresenter() : CptFlowContract.Presenter {
    // The presenter comes from Koin with the launch params as its injection parameter, so params
    // must already be assigned.
    return koin.get<CptFlowContract.Presenter> { parametersOf(params) }
  }

  companion object {

    private const val EXTRA_PARAMS = "extra_params"
    /**
     * Public so the diagnosis launch and onActivityResult share one value.
     */
    const val REQUEST_CODE_DIAGNOSIS = 3001
    private const val OUTSTATE_SEARCH_QUERY = ""

    /**
     * Params travel as a parcelable extra that onCreate reads back.
     */
    fun getLaunchIntent(context: Context, params: CcCptParams): Intent =
      Intent(context, DhCcCptFlowActivity::class.java).putExtra(EXTRA_PARAMS, params)
  }
}
