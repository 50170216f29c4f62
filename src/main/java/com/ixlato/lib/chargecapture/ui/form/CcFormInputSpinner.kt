/*
 * A form field that shows a title over a dropdown spinner, fills the spinner with label/object
 * pairs and reports the chosen pair as its value. When editable the spinner is visible; otherwise
 * a read-only text view shows the label of the current value. Position 0 is treated as a hint row:
 * the value getter returns EMPTY there, and the required check accepts EMPTY only when hint is on
 * and a later row is selected. selectedValue keeps the last chosen or set pair, so that
 * setDisplayValues can select it again after the list is refilled.
 */
package com.ixlato.lib.chargecapture.ui.form

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.adapter.DhSpinnerObjectAdapter
import com.ixlato.lib.component.utils.DhUtils
import com.jakewharton.rxbinding2.widget.RxAdapterView
import io.reactivex.Observable

class CcFormInputSpinner : CcFormBaseInputView<Pair<String, Any>>, View.OnClickListener, View.OnFocusChangeListener {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        View.inflate(context, R.layout.dh_cc_form_input_spinner, this)

        focusableViewAvailable(findViewById(R.id.formSpinnerInput))

        // The typed array is read throughout the body and must be recycled, which happens at the
        // end.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.dh_cc_input_spinner, defStyleAttr, 0)
        // Touching adapter here creates it lazily. At this point hint still holds its initializer
        // value true, because property initializers run before this constructor body.
        findViewById<Spinner>(R.id.formSpinnerInput).adapter = adapter
        setOnClickListener(this)
        onFocusChangeListener = this
        findViewById<TextView>(R.id.formTvTitle).text = ta.getString(R.styleable.dh_cc_input_spinner_android_text).orEmpty()
        setRequiredFunction()
        // The hint setter below installs the required function again, so it is set up whichever
        // value the hint attribute has.
        required =  ta.getBoolean(R.styleable.dh_cc_input_spinner_android_required, false)
        isEditable = ta.getBoolean(R.styleable.dh_cc_input_spinner_android_editable, true)
        isEnabled = ta.getBoolean(R.styleable.dh_cc_input_spinner_android_enabled, true)
        // The hint attribute is read as text. A missing value gives true, "true" in any case gives
        // true, and any other text gives false.
        hint = ta.getString(R.styleable.dh_cc_input_spinner_android_hint)?.toBoolean() ?: true
        ta.recycle()
    }

    private val adapter: DhSpinnerObjectAdapter<Any> by lazy(LazyThreadSafetyMode.NONE) {
        DhSpinnerObjectAdapter<Any>(context, hint, hideHintInDropDown = true)
    }
    private var selectedValue: Pair<String, Any> = EMPTY
    private var editable = true

    /**
     * Flag used to set the view with the hint behaviour or not. If set to true, the first value will
     * be the hint. Default value is true.
     */
    var hint = true
        set(value) {
            field = value
            setRequiredFunction()
        }

    // setup required function
    private fun setRequiredFunction() {
        setRequiredFunction(
                object : RequiredFunction<Any> {
                    // Any pair other than EMPTY is valid. EMPTY is compared by equality, so only a
                    // pair holding EMPTY's own Any instance counts as empty.
                    override fun isValid(value: Any): Boolean =
                            if (value == EMPTY) {
                                if (hint) {
                                    findViewById<Spinner>(R.id.formSpinnerInput)
                                            .selectedItemPosition > 0
                                } else {
                                    false
                                }
                            } else true
                }, false)
    }

    override val titleTextView: TextView
        get() = findViewById(R.id.formTvTitle)

    override var isEditable: Boolean
        get() = editable
        set(value) {
        this.editable = value
        // Editable shows the spinner and hides the text view; read-only does the opposite. The
        // text shows value.first, which is "" when nothing real is selected.
        DhUtils.setViewVisibility(findViewById(R.id.formSpinnerInput), editable)
        DhUtils.setViewVisibility(findViewById(R.id.formTvInput), !editable)
        findViewById<TextView>(R.id.formTvInput).text = this.value.first
        // The read-only text, title and error indicator are forced to enabled so they do not look
        // greyed out while the field is only non-editable.
        findViewById<TextView>(R.id.formTvInput).isEnabled = true
        findViewById<TextView>(R.id.formTvTitle).isEnabled = true
        findViewById<View>(R.id.formErrorIndicator).isEnabled = true
    }

    override fun onClick(v: View) {
        findViewById<Spinner>(R.id.formSpinnerInput)
                .performClick()
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Focus on the whole field is passed on to the spinner. The spinner also requests focus
        // again when it gains focus while the field is enabled.
        if (v == this || (v == findViewById<Spinner>(R.id.formSpinnerInput)
                        && hasFocus && isEnabled)) {
            findViewById<Spinner>(R.id.formSpinnerInput).requestFocus()
        }
    }

    fun setDisplayValues(values: List<Pair<String, Any>>) {
        // After the items are replaced, positions may have changed, so a previously chosen pair is
        // selected again by looking up its object.
        adapter.addAll(values as List<Pair<String, Any>>?, true, true)
        if (selectedValue != EMPTY) {
            value = selectedValue
        }
    }


    

    override fun setEnabled(enabled: Boolean) {
        // The inner spinner must be toggled too, because disabling the container alone does not
        // stop the spinner from opening.
        findViewById<Spinner>(R.id.formSpinnerInput).isEnabled = enabled
        super.setEnabled(enabled)
    }

    override fun toObservable(): Observable<Pair<String, Any>> {
        // skipInitialValue drops the position emitted on subscribe, and distinctUntilChanged
        // ignores re-selection of the same position. Each remaining position is mapped to its
        // adapter item, including the hint row at 0.
        return RxAdapterView.itemSelections(findViewById<Spinner>(R.id.formSpinnerInput))
                .skipInitialValue()
                .distinctUntilChanged()
                .map {
                    adapter.getItem(it) as Pair<String, Any>
                }
                .doOnNext {
                    // Stored so that setDisplayValues can restore the selection after a reload.
                    selectedValue = it
                    toggleErrorState()
                }
    }

    /**
     * Gets the current value in a Pair, where the first item is the string representation of the value,
     * and the second value is the object itself.
     */
    override var value: Pair<String, Any>
        get() {
        val size = adapter.count
        val pos = findViewById<Spinner>(R.id.formSpinnerInput).selectedItemPosition
        // Example with three items: position 0 (the hint row) gives EMPTY, position 2 gives item
        // 2. An empty adapter or an out-of-range position also gives EMPTY.
        return if (size != 0 && (pos > 0) && (pos < size)) {
            adapter.getItem(pos) as kotlin.Pair<String, Any>
        } else EMPTY
    }
        set(value) {
        selectedValue = value
        findViewById<Spinner>(R.id.formSpinnerInput)
                .setSelection(adapter.getPosition(value.second), true)
        toggleErrorState()
    }

    /**
     * Sets the current value in a Pair, where the first item is the string representation of the value,
     * and the second value is the object itself.
     * @param value contains a String and the given generic value itself.
     */
    

    companion object {
        /**
         * Any() equals only itself, so no caller-built pair can ever be equal to EMPTY.
         */
        private val EMPTY = kotlin.Pair("", Any())
    }
}
