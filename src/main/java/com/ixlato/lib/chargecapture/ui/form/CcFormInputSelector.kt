/*
 * Form row that shows a FormSelectorValue's display text under or beside a title and reports taps
 * and value changes as RxJava streams. The constructor reads styled attributes and inflates a
 * vertical or horizontal layout based on orientation. It then applies title, subtitle, hint,
 * validity function, required flag, editability and enabled state in that order. Setting value
 * updates the result text, reruns the base error check and pushes the value into a
 * BehaviorSubject, so toValueObservable subscribers get the latest value at once and every later
 * assignment.
 */
package com.ixlato.lib.chargecapture.ui.form

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.utils.DhUtils
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

open class CcFormInputSelector : CcFormBaseInputView<FormSelectorValue> {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.dh_cc_input_selector, defStyleAttr, 0)
        // Stored before inflation because orientation, which picks the layout below, reads this
        // field unless a subclass overrides it.
        orientationValue = ta.getInteger(R.styleable.dh_cc_input_selector_android_orientation, LinearLayout.VERTICAL)
        View.inflate(context, if(orientation == LinearLayout.HORIZONTAL) R.layout.dh_cc_form_input_selector_horizontal
                                        else R.layout.dh_cc_form_input_selector_vertical, this)

        findViewById<TextView>(R.id.formTvTitle).text = ta.getString(R.styleable.dh_cc_input_selector_android_text) ?: ""
        // Always called, even with an empty string; on a vertical layout it only logs.
        setHorizontalViewSubtitle(ta.getString(R.styleable.dh_cc_input_selector_horizontal_orientation_subtitle_text) ?: "")
        findViewById<TextView>(R.id.formTvResult).hint = ta.getString(R.styleable.dh_cc_input_selector_android_hint) ?: ""

        // Installed before required is set, because the required setter reruns the error check,
        // which then uses this function; passing false skips an extra early check.
        setRequiredFunction(DEFAULT_REQUIRED_FUNCTION, false)
        required = ta.getBoolean(R.styleable.dh_cc_input_selector_android_required, false)
        // The setter ignores an unchanged value, so the default of true does nothing here, while
        // false also disables the view.
        isEditable = ta.getBoolean(R.styleable.dh_cc_input_selector_android_editable, true)
        isEnabled = ta.getBoolean(R.styleable.dh_cc_input_selector_android_enabled, true)

        ta.recycle()
        // The property initializer bypasses the setter, so this pushes the starting value into the
        // subject explicitly.
        valueSubject.onNext(value)
    }

    private fun showCaret(show: Boolean) {
        DhUtils.setViewVisibility(findViewById<ImageView>(R.id.formIndicator), show)
    }

    private val valueSubject = BehaviorSubject.create<FormSelectorValue>()
    /**
     * Each click emits the value held at click time, not the value at subscription.
     */
    override fun toObservable(): Observable<FormSelectorValue> = RxView.clicks(this).map { value }

    /**
     * Emits on every assignment, including repeats of the same value.
     */
    fun toValueObservable(): Observable<FormSelectorValue> = valueSubject

    override var value: FormSelectorValue = EMPTY
        set(value) {
            field = value
            val formTvResult = findViewById<TextView>(R.id.formTvResult)
            formTvResult.text = value.display
            // Hidden only when both text and hint are empty; the hiding mode is INVISIBLE for
            // horizontal rows, which keeps their space, and GONE for vertical ones.
            DhUtils.setViewVisibility(
                formTvResult,
                !DhUtils.isEmpty(formTvResult.text) || !DhUtils.isEmpty(formTvResult.hint),
                if (orientation == LinearLayout.HORIZONTAL) View.INVISIBLE else View.GONE
            )
            toggleErrorState()
            valueSubject.onNext(value)
        }

    override var isEditable: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            // Disabling goes through setEnabled, which disables title, result and indicator and
            // hides the caret; the next lines re-enable title and result, so only the error
            // indicator follows the editable flag.
            isEnabled = value
            findViewById<TextView>(R.id.formTvResult).isEnabled = true
            findViewById<TextView>(R.id.formTvTitle).isEnabled = true
            findViewById<View>(R.id.formErrorIndicator).isEnabled = value
        }

    override val titleTextView: TextView get() = findViewById(R.id.formTvTitle)

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<TextView>(R.id.formTvResult).isEnabled = enabled
        findViewById<TextView>(R.id.formTvTitle).isEnabled = enabled
        findViewById<View>(R.id.formErrorIndicator).isEnabled = enabled
        // The caret follows the enabled state, so a disabled or non-editable row shows no
        // indicator icon.
        showCaret(enabled)
    }

    private var horizontalSubtitle: String = ""

    fun setHorizontalViewSubtitle(subtitleText: String) {
        // The subtitle exists only in the horizontal layout; the text is stored, and the view is
        // hidden when the text is empty.
        if (orientation == LinearLayout.HORIZONTAL){
            horizontalSubtitle = subtitleText
            val subtitleView = findViewById<TextView>(R.id.formTvSubtitle)
            DhUtils.setViewVisibility(subtitleView, horizontalSubtitle.isNotEmpty(), View.GONE)
            subtitleView.text = subtitleText
        }else{
            Timber.d("Error setting $subtitleText to the subtitle view because the orientation of this view is vertical.")
        }
    }

    /**
     * Open so a subclass can force a layout; the constructor reads it to choose which layout to
     * inflate.
     */
    protected open val orientation: Int
        get() = orientationValue

    private var orientationValue: Int = LinearLayout.VERTICAL

    companion object {
        /**
         * Starting value with empty display text; under the default function it counts as invalid
         * when required.
         */
        @JvmStatic
        val EMPTY = FormSelectorValue("", null)

        /**
         * Treats a value as filled when its display text is non-empty; the value's second field is
         * not checked.
         */
        @JvmStatic
        val DEFAULT_REQUIRED_FUNCTION = object : CcFormBaseInputView.RequiredFunction<FormSelectorValue> {
            override fun isValid(value: FormSelectorValue) = value.display.isNotEmpty()
        }
    }
}
