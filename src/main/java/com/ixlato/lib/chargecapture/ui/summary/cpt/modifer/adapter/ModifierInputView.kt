/*
 * Shows a collapsible form for one CPT code's modifiers and writes each edit back into the bound
 * ModifierInputItem's answer. setInput fills the widgets from the item while a flag stops their
 * change streams from writing back. onAttachedToWindow subscribes to those streams, choosing which
 * ones from the item's show flags at that moment, so the item should be bound before the view is
 * attached. Each accepted change updates input.answer in place and is passed on to the listener
 * through onModifierUpdated. The subscriptions are disposed on detach.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.adapter

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.codetroopers.betterpickers.numberpicker.NumberPickerBuilder
import com.codetroopers.betterpickers.numberpicker.NumberPickerDialogFragment
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.api.responses.CptModifier
import com.ixlato.lib.chargecapture.api.responses.SupervisingLevel
import com.ixlato.lib.chargecapture.ui.form.CcFormInputSelector
import com.ixlato.lib.chargecapture.ui.form.CcFormInputTimeRange
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValue
import com.ixlato.lib.chargecapture.ui.form.FormSelectorValueInt
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptModifier
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptSupervisingLevel
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.collapse
import com.ixlato.lib.component.utils.expand
import com.codetroopers.betterpickers.OnDialogCancelListener
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dh_cc_modifier_view.view.*
import java.math.BigDecimal
import java.math.BigInteger

/**
 * Passes itself to the add-ons adapter as a ModifierUpdatedListener, so any call that reaches this
 * view's onModifierUpdated or onSupervisingPhysiciansClicked is relayed to the listener bound in
 * setInput.
 */
class ModifierInputView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ModifierUpdatedListener,
  View.OnClickListener {

  /**
   * LazyThreadSafetyMode.NONE skips locking, so these values must only be read on the thread that
   * builds and binds the view.
   */
  private val addOnsAdapter by lazy(LazyThreadSafetyMode.NONE) { ModifierInputAdapter(context, this) }
  /**
   * Each placeholder pairs the hint text with a sentinel value; for units the sentinel is NO_UNITS
   * (-1), which the units subscription stores as null.
   */
  private val unitsPlaceHolder by lazy(LazyThreadSafetyMode.NONE) { Pair(context.getString(R.string.dh_cc_cpt_modifier_units_hint), NO_UNITS) }
  /**
   * The NONE sentinels are cast to the interface types so the placeholder fits in the same list as
   * the real options; all three placeholders reuse the units hint string.
   */
  private val modifierPlaceholder by lazy(LazyThreadSafetyMode.NONE) { Pair(context.getString(R.string.dh_cc_cpt_modifier_units_hint), CptModifier.NONE as CcCptModifier) }
  private val levelPlaceholder by lazy(LazyThreadSafetyMode.NONE) { Pair(context.getString(R.string.dh_cc_cpt_modifier_units_hint), SupervisingLevel.NONE as CcCptSupervisingLevel) }

  init {
    orientation = VERTICAL
    View.inflate(context, R.layout.dh_cc_modifier_view, this)
    // Builds 11 options: the placeholder at index 0, then 1 to 10, where choosing "3" gives
    // Pair("3", 3).
    cptModifierInputUnits.setDisplayValues((1..10).map { Pair(it.toString(), it) }
        .toMutableList()
        .apply { add(0, unitsPlaceHolder) })
    cptModifierInputAddOnsRecycler.layoutManager = LinearLayoutManager(context)
    cptModifierInputAddOnsRecycler.adapter = addOnsAdapter
    // The anesthesia bounds and error messages don't depend on the bound item, so they are set
    // once here rather than in setInput.
    cptModifierInputAnesthesiaRange.setMax(ModifierInputItem.ANESTHESIA_MAX, false)
    cptModifierInputAnesthesiaRange.setMin(ModifierInputItem.ANESTHESIA_MIN, false)
    cptModifierInputAnesthesiaRange.setErrorMessageMax(
        context.getString(R.string.dh_cc_cpt_modifier_anesthesia_max),
        false
    )
    cptModifierInputAnesthesiaRange.setErrorMessageMin(
        context.getString(R.string.dh_cc_cpt_modifier_anesthesia_min),
        false
    )
    cptModifierInputAddOnBtn.setOnClickListener(this)
  }

  /**
   * Throws ClassCastException unless the view's context is an AppCompatActivity; the total-time
   * number picker needs this manager.
   */
  internal val fragmentManager: FragmentManager
    get() = (context as AppCompatActivity).supportFragmentManager!!

  /**
   * Bound item; the subscriptions change its answer in place rather than copying it.
   */
  private var input: ModifierInputItem? = null
  /**
   * True only while setInput fills the widgets, so isSetup drops the events those assignments
   * emit.
   */
  private var settingUpViews = false
  /**
   * Created in onAttachedToWindow and disposed in onDetachedFromWindow.
   */
  private var disposables: CompositeDisposable? = null
  private var listener: ModifierUpdatedListener? = null

  /**
   * Does not subscribe anything itself: if it is called after attach with different show flags,
   * the fields that become visible get no change handler until the view is attached again.
   */
  fun setInput(input: ModifierInputItem, listener: ModifierUpdatedListener) {
    settingUpViews = true
    this.input = input
    this.listener = listener

    // The add-on button is shown only for add-on items, and tapping it toggles the check box
    // through onClick.
    DhUtils.setViewVisibility(cptModifierInputAddOnBtn, input.isAddOn)

    cptModifierInputAddOnCb.text = context.getString(R.string.dh_cc_cpt_modifier_cpt_code,
                                                     input.cpt.code,
                                                     input.cpt.description
    )
    cptModifierInputAddOnCb.isChecked = input.answer.selected
    // Showing without animation makes a rebound view jump straight to its state instead of playing
    // expand or collapse.
    showInput(input.answer.selected, false)

    addOnsAdapter.addItems(input.addOns)

    // The placeholder goes first so that a null level can be shown by selecting it.
    cptModifierInputSupervisingLevels.setDisplayValues(mutableListOf(levelPlaceholder).apply {
      addAll(input.supervisingLevels.map { Pair(it.name, it) })
    })
    cptModifierInputModifier.setDisplayValues(mutableListOf(modifierPlaceholder).apply {
      addAll(input.modifiers.map {
        Pair(
            it.displayName,
            it
        )
      })
    })
    cptModifierInputModifier.required = input.modifierRequired

    DhUtils.setViewVisibility(cptModifierInputUnits, input.show.units)
    DhUtils.setViewVisibility(cptModifierInputResident, input.show.resident)
    DhUtils.setViewVisibility(cptModifierInputTelemedicine, input.show.telemedicine)
    DhUtils.setViewVisibility(cptModifierInputModifier, input.show.modifiers)
    DhUtils.setViewVisibility(cptModifierInputTvAddon, input.hasAddOns)
    DhUtils.setViewVisibility(cptModifierInputAddOnsRecycler, input.hasAddOns)
    DhUtils.setViewVisibility(cptModifierInputSupervisingPhysicians, input.show.supervision)
    DhUtils.setViewVisibility(cptModifierInputSupervisingLevels, input.show.supervision)
    DhUtils.setViewVisibility(cptModifierInputAnesthesiaRange, input.show.anesthesia)
    DhUtils.setViewVisibility(cptModifierInputTotalTime, input.show.timeBased)

    // Null answers map to EMPTY or to a placeholder, so a reused view never keeps the last item's
    // value.
    cptModifierInputAnesthesiaRange.value = input.answer.anesthesiaTimeRange ?: CcFormInputTimeRange.EMPTY
    // A total time of 45 becomes FormSelectorValue("45", FormSelectorValueInt(45)), with the
    // number as both label and data.
    cptModifierInputTotalTime.value = when {
                                         input.answer.totalTime == null -> CcFormInputSelector.EMPTY
                                         else -> FormSelectorValue(
                                             input.answer.totalTime.toString(),
                                             FormSelectorValueInt(input.answer.totalTime!!)
                                         )
                                       }
    
    // Units of 4 become Pair("4", 4), which matches an existing option; null falls back to the
    // placeholder.
    cptModifierInputUnits.value = 
        input.answer.units?.let { Pair(input.answer.units.toString(), input.answer.units!!) }
        ?: unitsPlaceHolder
    
    cptModifierInputResident.value = input.answer.resident
    cptModifierInputTelemedicine.value = input.answer.telemedicine
    cptModifierInputModifier.value = input.answer.selectedModifier?.let { Pair(input.answer.selectedModifier!!.displayName,
                                                                                input.answer.selectedModifier!!
    ) } ?: modifierPlaceholder
    cptModifierInputSupervisingLevels.value = 
        input.answer.supervisingLevel?.let { Pair(input.answer.supervisingLevel!!.name,
                                                  input.answer.supervisingLevel!!
        ) }
        ?: levelPlaceholder
    
    cptModifierInputSupervisingPhysicians.value = input.answer.supervisingPhysician?.toFormValue() ?: CcFormInputSelector.EMPTY

    // Cleared last, so only changes made by the user after this point update the answer.
    settingUpViews = false
  }

  // View events are ignored until an input is bound and while views are being populated
  private fun isSetup(): Boolean {
    return (input != null && listener != null && !settingUpViews)
  }

  /**
   * Does nothing unless input.hasInput is true, and a null input counts as false; otherwise it
   * expands or collapses over ANIMATION_DURATION, or just sets visibility.
   */
  private fun showInput(show: Boolean, animate: Boolean) {
    if (input?.hasInput != true) return

    if (animate) {
      if (show) {
        cptModifierInputViews.expand(ANIMATION_DURATION)
      } else {
        cptModifierInputViews.collapse(ANIMATION_DURATION)
      }
    } else {
      DhUtils.setViewVisibility(cptModifierInputViews, show)
    }
  }

  /**
   * A fresh CompositeDisposable is built on each attach; if no item is bound yet, only the check
   * box subscription is made.
   */
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    val subscriptions = CompositeDisposable()

    // Toggling the check box for CPT selection
    subscriptions.add(RxCompoundButton.checkedChanges(cptModifierInputAddOnCb).skipInitialValue()
                          .filter { isSetup() }
                          .subscribe {
                            // skipInitialValue ignores the state present at subscribe time, so
                            // only real toggles animate the form and notify the listener.
                            input?.answer?.selected = it
                            showInput(it, true)
                            onModifierUpdated(input!!)
                          }
    )

    // Time range for anesthesia
    if (input?.show?.anesthesia == true) {
      subscriptions.add(cptModifierInputAnesthesiaRange.toObservable()
                            .filter { isSetup() }
                            .subscribe {
                              // The EMPTY range is stored as null, which matches the null-to-EMPTY
                              // mapping in setInput.
                              input?.answer?.anesthesiaTimeRange = if (it == CcFormInputTimeRange.EMPTY) null else it
                              onModifierUpdated(input!!)
                            }
      )
    }

    // Total time spent selection for time based modifier
    if (input?.show?.timeBased == true) {
      // An emission from this selector opens a number picker; the number picked is written back
      // into the selector, and that value change is saved by the second subscription below.
      subscriptions.add(cptModifierInputTotalTime.toObservable()
                            .filter { isSetup() }
                            .subscribe {
                              // Null data gives a null currentTime, so the picker opens with no
                              // preset number.
                              val currentTime = (it.data as FormSelectorValueInt?)?.value
                              // The minimum comes from input.totalTimeRange.min and falls back to
                              // 0; the sign and decimal controls are hidden so only whole numbers
                              // can be entered.
                              NumberPickerBuilder()
                                  .setStyleResId(R.style.bp2_BetterPickersDialogFragment_Primary)
                                  .setFragmentManager(fragmentManager)
                                  .setPlusMinusVisibility(View.GONE)
                                  .setDecimalVisibility(View.GONE)
                                  .setCancelText(context.getString(R.string.dh_cc_form_date_picker_delete))
                                  .setMinNumber(BigDecimal(input?.totalTimeRange?.min ?: 0))
                                  .setTitleText(context.getString(R.string.dh_cc_form_range_title_total))
                                  .setOnDialogCancelListener(object: OnDialogCancelListener {
                                              override fun onCancelButtonClicked(dialog: DialogInterface) {
                                                // The cancel button shows the delete text and clears
                                                // the selector to EMPTY rather than leaving the old
                                                // time.
                                                cptModifierInputTotalTime.value = CcFormInputSelector.EMPTY
                                              }

                                  })
                                  .addNumberPickerDialogHandler(object: NumberPickerDialogFragment.NumberPickerDialogHandlerV2 {
                                          override fun onDialogNumberSet(reference: Int,
                                                                         number: BigInteger,
                                                                         decimal: Double,
                                                                         isNegative: Boolean,
                                                                         fullNumber: BigDecimal) {
                                            // Picking 30 sets FormSelectorValue("30",
                                            // FormSelectorValueInt(30)).
                                            cptModifierInputTotalTime.value = FormSelectorValue(
                                                number.toString(),
                                                FormSelectorValueInt(number.toInt())
                                            )
                                          }

                                  })
                                  .apply {
                                    // Preset only when a time already exists.
                                    if (currentTime != null) {
                                      setCurrentNumber(currentTime)
                                    }
                                  }
                                  .show()
                            }
      )
    }

    // Kept apart from the picker subscription: this one reacts to value changes and saves them,
    // whether they come from the picker or from cancel.
    if (input?.show?.timeBased == true) {
      subscriptions.add(cptModifierInputTotalTime.toValueObservable()
                            .filter { isSetup() }
                            .subscribe {
                              input?.answer?.totalTime = (it.data as FormSelectorValueInt?)?.value
                              onModifierUpdated(input!!)
                            }
      )
    }

    // Units for quantity
    if (input?.show?.units == true) {
      // The placeholder's value NO_UNITS (-1) is stored as null, so picking "4" stores 4 and
      // picking the hint clears the units.
      subscriptions.add(cptModifierInputUnits.toObservable()
                            .filter { isSetup() }
                            .map { it.second as Int }
                            .subscribe { units ->
                              input?.answer?.units = if (units == NO_UNITS) null else units
                              onModifierUpdated(input!!)
                            }
      )
    }

    // Whether a resident did this procedure
    if (input?.show?.resident == true) {
      subscriptions.add(cptModifierInputResident.toObservable()
                            .filter { isSetup() }
                            .subscribe {
                              // The resident flag is stored as emitted, with no placeholder to
                              // map.
                              input?.answer?.resident = it
                              onModifierUpdated(input!!)
                            }
      )
    }

    // Whether telemedicine was used
    if (input?.show?.telemedicine == true) {
      subscriptions.add(cptModifierInputTelemedicine.toObservable()
                            .filter { isSetup() }
                            .subscribe {
                              // The telemedicine flag is stored as emitted, the same way as the
                              // resident flag.
                              input?.answer?.telemedicine = it
                              onModifierUpdated(input!!)
                            }
      )
    }

    // Other modifiers
    if (input?.show?.modifiers == true) {
      // The pair's value is cast to CcCptModifier, and the placeholder's NONE is stored as null.
      subscriptions.add(cptModifierInputModifier.toObservable()
                            .filter { isSetup() }
                            .map { it.second as CcCptModifier }
                            .subscribe {
                              // The placeholder's CptModifier.NONE is stored as null.
                              input?.answer?.selectedModifier = if (it == CptModifier.NONE) null else it
                              onModifierUpdated(input!!)
                            }
      )
    }

    // Supervision level and supervising physician
    if (input?.show?.supervision == true) {
      // Save level selection
      subscriptions.add(cptModifierInputSupervisingLevels.toObservable()
                            .filter { isSetup() }
                            .map { it.second as CcCptSupervisingLevel }
                            .subscribe {
                              // SupervisingLevel.NONE from the placeholder is stored as null, as
                              // in the modifier handler.
                              input?.answer?.supervisingLevel = if (it == SupervisingLevel.NONE) null else it
                              onModifierUpdated(input!!)
                            }
      )

      // Notify the listener that the supervising physician selector was clicked
      subscriptions.add(cptModifierInputSupervisingPhysicians.toObservable()
                            .filter { isSetup() }
                            .subscribe{
                              // Nothing is stored here; the view is passed along so the listener
                              // can choose a physician and set the selector's value itself.
                              listener?.onSupervisingPhysiciansClicked(
                                  cptModifierInputSupervisingPhysicians, input!!
                              )
                            }
      )
    }

    // Kept so onDetachedFromWindow can dispose this set.
    disposables = subscriptions
  }

  /**
   * Only the add-on button is handled; flipping the check box fires the checkedChanges
   * subscription, which updates selected and expands or collapses the form.
   */
  override fun onClick(v: View) {
    when (v) {
      cptModifierInputAddOnBtn -> {
        cptModifierInputAddOnCb.isChecked = !cptModifierInputAddOnCb.isChecked
      }
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Nulling the field after dispose means a later attach starts a new set and does not reuse a
    // disposed one.
    disposables?.dispose()
    disposables = null
  }

  /**
   * Updates from the add-ons adapter and from this view's own fields all reach the outer listener
   * through this method.
   */
  override fun onModifierUpdated(input: ModifierInputItem) {
    listener?.onModifierUpdated(input)
  }

  override fun onSupervisingPhysiciansClicked(view: View, input: ModifierInputItem) {
    listener?.onSupervisingPhysiciansClicked(view, input)
  }

  companion object {
    /**
     * Passed to expand and collapse for the add-on toggle animation.
     */
    private const val ANIMATION_DURATION = 100L
    /**
     * A sentinel outside the 1 to 10 range, so it can't clash with a real unit count.
     */
    private const val NO_UNITS = -1
  }
}
