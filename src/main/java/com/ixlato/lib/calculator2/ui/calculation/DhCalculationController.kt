/*
 * Shows a calculator as an entry form inside a scroll view, with its own calculate button and a
 * results panel below the form. The calculate button triggers the form's positive action, and the
 * presenter is built from the calculator passed in the arguments. A result reaches setResult,
 * which shows it and scrolls to it. While the controller is attached, every change to the answers
 * hides the results panel, so a stale result is not left beside edited inputs.
 */
package com.ixlato.lib.calculator2.ui.calculation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ixlato.lib.calculator2.R
import com.ixlato.lib.calculator2.models.DhCalculator
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.ui.DhEntryFormView
import com.ixlato.lib.forms.ui.FormButtonType
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.mvp.DhEntryFormBaseMvpController2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import timber.log.Timber

class DhCalculationController(args: Bundle) :
    DhEntryFormBaseMvpController2<DhCalculationContract.View, DhCalculationContract.Presenter>(
        args), DhCalculationContract.View, View.OnClickListener, DhEntryFormView.OnScrollToOverrideListener {

  /**
   * Required argument. newInstance always puts it, and a bundle without it makes !! throw here.
   */
  private val calculator: DhCalculator = args.getParcelable(EXTRA_CALCULATOR)!!
  private lateinit var resultTv: TextView
  private lateinit var btnCalculate: View
  private lateinit var resultsView: View
  private lateinit var scrollView: ScrollView
  /**
   * Lives only between onAttach, which creates it, and onDetach, which disposes it.
   */
  private var answersSubscription: Disposable? = null

  override fun getContentLayoutId(): Int = R.layout.dh_calc_2_calculation_controller

  override fun getEntryFormCallbackKey(): String {
    return CALL_BACK_KEY
  }

  override fun getEntryFormSettings(): FormSettings {
    // No built-in form buttons are requested; the layout's calculate button stands in for the
    // positive button through onClick.
    return FormSettings(FormButtonType.NONE,
        false,
        "",
        "",
        "",
        "",
        false,
        ContextCompat.getColor(context, R.color.dh_color_divider),
        ContextCompat.getColor(context, R.color.dh_forms_section_color),
        ContextCompat.getColor(context, R.color.dh_text_color_primary),
        R.drawable.dh_forms_section_expand_down)
  }

  override fun onAttach(view: View) {
    super.onAttach(view)
    // Work is subscribed on the io scheduler and observed on the Android main thread, so the
    // visibility change runs on the UI thread; errors are only logged.
    answersSubscription = entryFormView.getAnswersSubject()
        .compose(IObservableSchedulerRx2.subscribeIoObserveAndroidMain().schedule<DhFormsImmutableMap>())
        .subscribe(
            Consumer<DhFormsImmutableMap> { answersMap -> DhUtils.setViewVisibility(resultsView, false) },
            Consumer<Throwable> { throwable -> Timber.e(throwable, "Error") })
  }

  override fun onClick(v: View?) {
    if (v?.id == R.id.calculation_btn_calculate) {
      entryFormView.onPositiveButtonClicked()
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup): View {
    val view = super.onCreateView(inflater, container)
    resultsView = view.findViewById(R.id.calculation_results_view)
    btnCalculate = view.findViewById(R.id.calculation_btn_calculate)
    btnCalculate.setOnClickListener(this)
    resultTv = view.findViewById(R.id.calculation_results_tv)
    scrollView = view.findViewById(R.id.calculation_scroll_view)
    // Lets the form's scroll requests move this outer scroll view, through onFromScrollTo.
    entryFormView.setOnScrollToOverrideListener(this)
    return view
  }

  override fun onDetach(view: View) {
    super.onDetach(view)
    // Nulling the field after dispose lets a later onAttach start a fresh subscription.
    if (answersSubscription != null) {
      answersSubscription!!.dispose()
      answersSubscription = null
    }
  }

  override fun onFromScrollTo(y: Int) {
    scrollView.scrollTo(0, y)
  }

  override fun setEntryForm(form: IEntryForm, answers: DhFormsImmutableMap, forceLoad: Boolean) {
    super.setEntryForm(form, answers, forceLoad)
    // Shows the calculate button now that a form is in place.
    DhUtils.setViewVisibility(btnCalculate, true)
  }

  override fun setResult(result: String, show: Boolean) {
    DhUtils.setViewVisibility(resultsView, show)
    resultTv.text = result
    // Posted rather than run at once, so the scroll happens after this call, once the panel's new
    // visibility can be laid out. The offset adds the parent's top because resultsView.top is
    // relative to its parent; with a parent top of 400 and a view top of 120, it scrolls to 520.
    scrollView.postDelayed({
      val parent = resultsView.parent as View
      scrollView.scrollTo(0, parent.top + resultsView.top)
      resultsView.requestFocus()
      DhUtils.closeKeyboard(resultsView.windowToken, context)
    }, 0)
  }

  override fun createPresenter(): DhCalculationContract.Presenter {
    return DhCalculationPresenter.newInstance(calculator)
  }

  companion object {
    private val EXTRA_CALCULATOR = "extra_calculator"
    private val CALL_BACK_KEY = "DhCalculationController"

    @JvmStatic
    fun newInstance(calculator: DhCalculator): DhCalculationController {
      val b = Bundle()
      b.putParcelable(EXTRA_CALCULATOR, calculator)
      return DhCalculationController(b)
    }
  }
}
