/*
 * Hosts the calculator screens as a stack of controllers. The root lists groups, a group click
 * pushes its calculators, and a calculator click pushes a calculation screen. Each push sets
 * horizontal change handlers for both push and pop, so going back animates in reverse. The asset
 * and subtitle come from the launch intent and feed the root controller, so they must be read
 * before the base class starts. Most form callbacks from the calculation screen are ignored;
 * cancel pops the top controller and title changes set the subtitle.
 */
package com.ixlato.lib.calculator2.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.ixlato.lib.calculator2.models.DhCalcCalculators
import com.ixlato.lib.calculator2.models.DhCalculator
import com.ixlato.lib.calculator2.ui.calculation.DhCalculationController
import com.ixlato.lib.calculator2.ui.calculators.DhCalculatorsController
import com.ixlato.lib.calculator2.ui.groups.DhCalcGroupsController
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.ui.mvp.DhEntryFormBaseMvpController2

class DhCalculatorActivity : DhBaseConductorActivity(),
                             DhCalcGroupsController.ActionListener, DhCalculatorsController.ActionListener,
                            DhEntryFormBaseMvpController2.ActionListener {
  private lateinit var asset: String
  private lateinit var subtitle: String

  /**
   * Reads both lateinit fields, so it must only run after onCreate has filled them.
   */
  override fun getRootController(): Controller {
    return DhCalcGroupsController.newInstance(asset, subtitle)
  }

  override fun onCalculatorClick(view: View, calculator: DhCalculator) {
    val router = router
    val transaction = RouterTransaction.with(DhCalculationController.newInstance(calculator))
    transaction.pushChangeHandler(HorizontalChangeHandler())
    transaction.popChangeHandler(HorizontalChangeHandler())
    router.pushController(transaction)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Both extras are required, and a missing one makes !! throw. They are set before
    // super.onCreate so the fields are ready whenever getRootController reads them.
    asset = intent.getStringExtra(EXTRA_ASSET)!!
    subtitle = intent.getStringExtra(EXTRA_SUBTITLE)!!
    super.onCreate(savedInstanceState)
  }

  /**
   * Pops whatever controller is on top, which for the calculation screen returns to its calculator
   * list.
   */
  override fun onEntryFormCancel(key: String) {
    router.popCurrentController()
  }

  override fun onEntryFormDisplayError(key: String, error: String) {
  }

  override fun onEntryFormShowProgress(key: String, show: Boolean) {
  }

  override fun onEntryFormSubmit(key: String, answers: DhFormsImmutableMap) {
  }

  /**
   * Only the new title is used; the key and the show flag are ignored.
   */
  override fun onEntryFormTitleChanged(key: String, newTile: CharSequence, show: Boolean) {
    setSubtitle(newTile)
  }

  override fun onEntryFormSoftKeyboardOpened(key: String, isKeyboardOpen: Boolean) {
  }

  override fun onGroupClicked(view: View, group: DhCalcCalculators) {
    val router = router
    val transaction = RouterTransaction.with(DhCalculatorsController.newInstance(group))
    transaction.pushChangeHandler(HorizontalChangeHandler())
    transaction.popChangeHandler(HorizontalChangeHandler())
    router.pushController(transaction)

  }

  override fun setSubtitleToolbar(subtitle: String) {
    setSubtitle(subtitle)
  }

  override fun showProgressToolbar(show: Boolean) {
    toolbarHelper.showProgress(show)
  }

  companion object {
    const val API = ""
    private val EXTRA_ASSET = "extra_asset"
    private val EXTRA_SUBTITLE = "extra_subtitle"

    @JvmStatic
    fun getLaunchIntent(context: Context, subtitle: String): Intent {
      // Uses API as the asset value.
      return getLaunchIntentAsset(context, API, subtitle)
    }

    @JvmStatic
    fun getLaunchIntentAsset(context: Context, asset: String, subtitle: String): Intent {
      return Intent(context, DhCalculatorActivity::class.java)
          .putExtra(EXTRA_ASSET, asset)
          .putExtra(EXTRA_SUBTITLE, subtitle)
    }
  }

}
