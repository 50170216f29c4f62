package com.ixlato.lib.chargecapture.ui.form

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.rx.afterRxTextChange
import com.ixlato.lib.component.rx.observeInput
import com.ixlato.lib.component.utils.DhAlphaNumericInputFilter
import com.ixlato.lib.component.utils.DhExcludeEmojiInputFilter
import com.ixlato.lib.component.utils.DhUtils
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import timber.log.Timber

/**
 * This is the text input field used in Charge Capture.
 */
class CcFormInputText : CcFormBaseInputView<String>, View.OnClickListener {

    /**
     * This is the value of the inputText field.
     * Use value to set and to retrieve it.
     */
    private var inputValue = ""

    /**
     * Whether or not to count the number of characters used in the input field.
     */
    var enableCharacterCount = false
        set(value) {
            // The counter view and its subscription are toggled before the field is stored, so the
            // new flag is not yet visible inside that call.
            enableCharacterCountingView(value)
            field = value
        }

    /**
     * Disposable to count the number characters and display the remaining number left.
     */
    private var enableCharacterCountDisposable: Disposable? = null

    /**
     * Maximum number of characters allowed in the field.
     */
    var characterCount = 500

    /**
     * Should this field's text be limited to contain only alphabet and numeric characters?
     */
    var limitToAlphanumeric = false
        set(value) {
            field = value
            if (value) {
                DhAlphaNumericInputFilter.addAlphanumericFilter(findViewById<EditText>(R.id.formEtInput))
            } else {
                DhAlphaNumericInputFilter.removeFromEditText(findViewById<EditText>(R.id.formEtInput))
            }
        }

    /**
     * True allows the field to be edited, false shows the value in a read-only text view.
     */
    private var editable = true

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        val array = context.obtainStyledAttributes(attrs, R.styleable.dh_cc_input_text, defStyle, 0)

        // Without android:singleLine the single-line layout is used.
        View.inflate(context, getLayoutRes(array.getBoolean(R.styleable.dh_cc_input_text_android_singleLine, true)), this)
        focusableViewAvailable(findViewById<EditText>(R.id.formEtInput))

        // setup listeners
        setOnClickListener(this)

        // setup default values for views that exist in the layout
        findViewById<TextView>(R.id.formTvTitle).text = array.getString(R.styleable.dh_cc_input_text_android_text) ?: ""
        findViewById<EditText>(R.id.formEtInput).hint =
            array.getString(R.styleable.dh_cc_input_text_android_hint) ?: ""

        // setup initial required flag based on attributes
        setRequiredFunction(DEFAULT_REQUIRED_FUNCTION, false)
        required = array.getBoolean(R.styleable.dh_cc_input_text_android_required, false)

        // setup input type based on attributes
        setInputType(array.getInt(R.styleable.dh_cc_input_text_android_inputType, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES))

        // set if this field is editable
        isEditable = array.getBoolean(R.styleable.dh_cc_input_text_android_editable, true)

        limitToAlphanumeric = array.getBoolean(R.styleable.dh_cc_input_text_alphanumericFilter, false)

        // setup if the field is enabled
        isEnabled = array.getBoolean(R.styleable.dh_cc_input_text_android_enabled, true)

        // setup count down text view
        val count = array.getInteger(R.styleable.dh_cc_input_text_countdownCharacters, -1)
        // -1 is the "attribute not set" default, so counting stays off unless a count is given.
        if (count != -1) {
            characterCount = count
            enableCharacterCount = true
            // The length limit is appended to the existing filters; the emoji filter is added further down,
            // so it is kept alongside this length limit.
            findViewById<EditText>(R.id.formEtInput).filters = findViewById<EditText>(R.id.formEtInput).filters + InputFilter.LengthFilter(count)
        }
        // The typed array must be recycled after its last read.
        array.recycle()

        // never disable internal views
        findViewById<TextView>(R.id.formTvInput).isEnabled = true
        findViewById<TextView>(R.id.formTvTitle).isEnabled = true
        findViewById<View>(R.id.formErrorIndicator).isEnabled = true

        DhExcludeEmojiInputFilter.addExcludeEmojiInputFilter(findViewById<EditText>(R.id.formEtInput))

    }

    /**
     * Return the layout res to render based on whether or not this field should be a single-line field.
     */
    private fun getLayoutRes(singleLined: Boolean): Int {
        return if (singleLined) {
            R.layout.dh_cc_form_input_text_single_line
        } else {
            R.layout.dh_cc_form_input_text_single_multi_line
        }
    }

    /**
     * onDetachedFromWindow disposes the counter subscription, so it is created again each time the
     * view is reattached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (enableCharacterCount) {
            enableCharacterCountDisposable = initCharCountDisposable()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposeCharacterCountDisposable()
    }

    /**
     * Any existing subscription is disposed first, so at most one listens to the edit text.
     */
    private fun initCharCountDisposable(): Disposable {

        // cleanup any old disposable
        disposeCharacterCountDisposable()

        // set new disposable
        return findViewById<EditText>(R.id.formEtInput).afterRxTextChange().subscribe({
            // whenever text changes using the edit text, set the value
            value = it
        }, {
            // log errors from the text change observable
            Timber.e("Error with char count observable: ${it.localizedMessage}")
        })
    }

    fun setInputType(inputType: Int) {
        findViewById<EditText>(R.id.formEtInput).inputType = inputType
    }

    override val titleTextView: TextView
        get() = findViewById(R.id.formTvTitle)

    override var value: String
        get() {
        // The value is trimmed, so input of only spaces reads back as "" and fails the default
        // required check.
        return if (editable) {
            findViewById<EditText>(R.id.formEtInput).text.toString().trim()
        } else {
            findViewById<TextView>(R.id.formTvInput).text.toString().trim()
        }
    }
        set(value) {

        // The stored value is capped only while counting is on, e.g. with characterCount 10 a
        // 12-character value keeps its first 10.
        inputValue = if (enableCharacterCount && value.length > characterCount) {
            value.substring(0, characterCount)
        } else value

        // show the value in the visible input view
        updateTextValue()

        // update the error state for the new value
        toggleErrorState()


        if (enableCharacterCount) {
            updateCharCounterView()
        }
    }

    

    override var isEditable: Boolean
        get() = editable
        set(isEditable) {

        // editable starts true, so setting isEditable to true from the constructor returns here without
        // touching the views.
        if (editable == isEditable) {
            return
        }

        if (editable) inputValue = findViewById<EditText>(R.id.formEtInput).text.toString()
        editable = isEditable

        DhUtils.setViewVisibility(findViewById<EditText>(R.id.formEtInput), isEditable)
        DhUtils.setViewVisibility(findViewById<TextView>(R.id.formTvInput), !isEditable)

        enableCharacterCountingView(isEditable && enableCharacterCount)

        updateTextValue()
        enableCharacterCountingView(isEditable && enableCharacterCount)
    }

    


    /**
     * Show [inputValue] in the edit text when editable, otherwise in the read-only text view.
     */
    private fun updateTextValue() {
        if (editable) {
            val editText = findViewById<EditText>(R.id.formEtInput)

            // Skip setText when the text already matches, so the change it would fire does not
            // reach the text-change subscription, which calls setValue again.
            if (editText.text.toString() != inputValue) {
                editText.setText(inputValue)

                // if the user was editing the field two back to back changes
                // might cause the cursor to not follow to the end
                if (editText.hasFocus()) {
                    // Move the cursor to the end of the new text while the user is typing in the
                    // field.
                    editText.setSelection(inputValue.length)
                }
            }

        } else {
            findViewById<TextView>(R.id.formTvInput).text = inputValue
        }
    }

    /**
     * Display the number of characters used against the maximum character count.
     */
    private fun updateCharCounterView() {
        // This counts the characters in the edit text, not inputValue, so it matches what the user
        // sees.
        findViewById<TextView>(R.id.formTvCharactersLeft).text = context.getString(R.string.dh_cc_character_limit,
            findViewById<EditText>(R.id.formEtInput).text.length, characterCount)
    }

    /**
     * This field will set the visibility state of the character counting view and start counting when enabled.
     */
    private fun enableCharacterCountingView(state: Boolean) {
        DhUtils.setViewVisibility(findViewById<TextView>(R.id.formTvCharactersLeft), state)
        if (state) {
            enableCharacterCountDisposable = initCharCountDisposable()
        } else disposeCharacterCountDisposable()
    }

    /**
     *  Dispose of character count listener
     */
    private fun disposeCharacterCountDisposable() {
        enableCharacterCountDisposable?.dispose()
        enableCharacterCountDisposable = null
    }

    /**
     * Handle when a click occurs.
     */
    override fun onClick(v: View) {
        focusEditText()
    }

    /**
     * Focus the edit text and display keyboard
     */
    private fun focusEditText() {
        findViewById<EditText>(R.id.formEtInput).requestFocus()
        DhUtils.openKeyboard(context, findViewById<EditText>(R.id.formEtInput))
    }

    override fun setEnabled(enabled: Boolean) {
        // Enabled state is pushed to the edit text explicitly.
        findViewById<EditText>(R.id.formEtInput).isEnabled = enabled
        super.setEnabled(enabled)
    }

    private var hasFocus = false

    fun toFocusObservable(): Observable<Boolean> {
        // Focus of the content view, the edit text and this view are merged; skipInitialValue
        // means nothing is emitted on subscribe.
        return Observable.merge(
            RxView.focusChanges(findViewById<LinearLayout>(R.id.formContentView)).skipInitialValue(),
            RxView.focusChanges(findViewById<EditText>(R.id.formEtInput)).skipInitialValue(),
            RxView.focusChanges(this).skipInitialValue())
                .map {
                    if (hasFocus != it) {
                        hasFocus = it
                    }
                    // A disabled field always reports false, even when it holds focus.
                    return@map it && isEnabled
                }
    }

    override fun toObservable(): Observable<String> {
        // setValue may truncate, so the stream emits the stored inputValue rather than the raw
        // text.
        return findViewById<EditText>(R.id.formEtInput).observeInput().doOnNext {
            value = it
            toggleErrorState()
        }.map { inputValue }
    }

    companion object {

        /**
         * Required function for an input field to determine if the user input is acceptable.
         *
         * This function checks if string has a length greater than 0.
         */
        @JvmStatic
        val DEFAULT_REQUIRED_FUNCTION: CcFormBaseInputView.RequiredFunction<String> = object : CcFormBaseInputView.RequiredFunction<String> {
            override fun isValid(value: String): Boolean {
                // Whitespace counts as content here, so only an empty string fails.
                return value.isNotEmpty()
            }
        }
    }
}
