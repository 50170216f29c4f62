/*
 * A form field with a title, a switch, an on/off indicator label and an optional hint line under
 * the switch. value reads and writes the switch's checked state. Each write made through value,
 * and each emission from toObservable, passes through setIndicatorText, which shows the on or off
 * text and re-runs the error check. toObservable combines taps on the whole row, which flip the
 * switch by hand, with the switch's own check changes. The default required function accepts every
 * value, so a required switch never fails on its value.
 */
package com.ixlato.lib.chargecapture.ui.form

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.setTextAppearanceCompat
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import io.reactivex.Observable

class CcFormInputSwitch : CcFormBaseInputView<Boolean> {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.dh_cc_form_input_switch, this)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.dh_cc_input_switch, defStyleAttr, 0)
        findViewById<TextView>(R.id.formTvTitle).text = ta.getString(R.styleable.dh_cc_input_switch_android_text).orEmpty()
        // Missing on/off texts become empty strings, which leaves the indicator blank. These vals
        // are assigned here, not where they are declared.
        on = ta.getString(R.styleable.dh_cc_input_switch_android_textOn).orEmpty()
        off = ta.getString(R.styleable.dh_cc_input_switch_android_textOff).orEmpty()

        val hint = ta.getString(R.styleable.dh_cc_input_switch_android_hint).orEmpty()

        findViewById<TextView>(R.id.formTvSwitchHint).apply {
            text = hint
            // A blank or missing hint hides the hint line completely.
            visibility = if (hint.isNotBlank()) View.VISIBLE else View.GONE
            // -1 marks that no hint style attribute was given.
            val resId = ta.getResourceId(R.styleable.dh_cc_input_switch_hintStyleRes, -1)

            if(resId != -1) {
                // If applying the style throws, the failure is only logged and the hint keeps its
                // default appearance.
                try {
                    setTextAppearanceCompat(resId)
                } catch(e: Exception) {
                    timber.log.Timber.d("Error setting the hint style res. The default style will be applied.")
                }
            }
        }

        setRequiredFunction(DEFAULT_REQUIRED_FUNCTION, false)
        required = ta.getBoolean(R.styleable.dh_cc_input_switch_android_required, false)
        isEditable = ta.getBoolean(R.styleable.dh_cc_input_switch_android_editable, true)
        isEnabled = ta.getBoolean(R.styleable.dh_cc_input_switch_android_enabled, true)
        ta.recycle()
    }

    private var editable = true
    private val off: String
    private val on: String

    override val titleTextView: TextView
        get() = findViewById(R.id.formTvTitle)

    override var isEditable: Boolean
        get() = editable
        set(value) {
        this.editable = value
        // Non-editable also disables the field. editable is assigned first because setEnabled
        // reads it to decide whether the switch is visible.
        isEnabled = value
        // Labels and the indicator stay enabled so a read-only switch is not shown greyed out.
        findViewById<TextView>(R.id.formTvTitle).isEnabled = true
        findViewById<TextView>(R.id.formTvSwitchHint).isEnabled = true
        findViewById<View>(R.id.formErrorIndicator).isEnabled = true
        // This runs after isEnabled, which also sets the switch visibility from the editable state.
        DhUtils.setViewVisibility(findViewById(R.id.formSwitchInput), value)
    }

    


    override fun setEnabled(enabled: Boolean) {
        // The switch is visible only while editable. Enabled state alone does not hide it.
        DhUtils.setViewVisibility(findViewById(R.id.formSwitchInput), editable)
        super.setEnabled(enabled)
    }

    override fun toObservable(): Observable<Boolean> = Observable.merge(
            com.jakewharton.rxbinding2.view.RxView.clicks(this)
                    .map {
                        // Flips the switch
                        findViewById<SwitchCompat>(R.id.formSwitchInput).isChecked = !findViewById<SwitchCompat>(R.id.formSwitchInput).isChecked
                        // The new state is emitted. Setting isChecked also makes checkedChanges
                        // emit the same value, and distinctUntilChanged below collapses that pair
                        // into a single emission.
                        findViewById<SwitchCompat>(R.id.formSwitchInput).isChecked
                    },
            RxCompoundButton.checkedChanges(findViewById<SwitchCompat>(R.id.formSwitchInput))
                    .skipInitialValue()
    )
            .distinctUntilChanged()
            .doAfterNext {
                // doAfterNext updates the indicator and the error state only after subscribers
                // have received the value.
                setIndicatorText(it)
            }

    override var value: Boolean
        get() = findViewById<SwitchCompat>(R.id.formSwitchInput).isChecked
        set(value) {
        // A programmatic change also fires checkedChanges for any active subscriber of
        // toObservable.
        findViewById<SwitchCompat>(R.id.formSwitchInput).isChecked = value
        setIndicatorText(value)
    }

    /**
     * Sets the value to this switch. True for on, false for off.
     * @param value true if the switch should be on, false otherwise.
     */
    

    private fun setIndicatorText(isChecked: Boolean) {
        findViewById<TextView>(R.id.formTvSwitchIndicator).text = if (isChecked) on else off
        toggleErrorState()
    }

    companion object {
        /**
         * Every state, on or off, is accepted as valid.
         */
        val DEFAULT_REQUIRED_FUNCTION = object : RequiredFunction<Boolean> {
            override fun isValid(value: Boolean): Boolean = true
        }
    }
}
