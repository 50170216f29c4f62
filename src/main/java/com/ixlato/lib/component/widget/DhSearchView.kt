package com.ixlato.lib.component.widget

import android.content.Context
import android.content.res.TypedArray
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.R
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.onSubmitReturn

/**
 * [DhSearchView] presents a done search button without a toolbar.
 * The search functionality is up to developer's implementation.
 * There are [startSearch] and [stopSearch] functions in this class that change the view.
 * Please call these functions when your searching requirement is fulfilled.
 */
class DhSearchView : LinearLayout, View.OnClickListener {

    /**
     * When true, pressing the close button with a non-empty query only clears the text;
     * when false, it clears the text and stops the search.
     */
    var enableClearSearchBeforeClose: Boolean = true

    /**
     * Use this to change spell check
     */
    var enableSpellCheck: Boolean = true
        set(value) {
            field = value
            // Replaces the whole input type, so any other input flags set on the field are
            // dropped.
            editText.inputType = if (value) InputType.TYPE_CLASS_TEXT
            else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }

    /**
     * NONE skips locking, so read these from one thread only. The first read must come after
     * buildView inflates the layout.
     */
    val editText: EditText by lazy(LazyThreadSafetyMode.NONE) { findViewById<EditText>(R.id.dh_search_edit_text) }
    private val mImageCloseView: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.dh_close_image_view) }
    val imageView: ImageView by lazy(LazyThreadSafetyMode.NONE) { findViewById<ImageView>(R.id.dh_search_image_view) }

    private var secondIconClickListener: (() -> Unit)? = null

    /**
     * onEnterPressedListener
     *
     * Register a callback to be invoked when the user presses the ENTER button in the search view.
     *
     */
    private var onEnterPressedListener0: ((String) -> Unit)? = null
    var onEnterPressedListener: ((String) -> Unit)?
        get() = onEnterPressedListener0
        set(listener) {
            onEnterPressedListener0 = listener
            if (listener == null)
                editText.setOnEditorActionListener(null)
            else
                editText.onSubmitReturn {
                    listener.invoke(it)
                    editText.clearFocus()
                    editText.isCursorVisible = false
                    DhUtils.closeKeyboard(editText, editText.context)
                }
        }

    /**
     * onCloseListener
     *
     * Register a callback to be invoked when the user presses (x) button in the search view.
     */
    var onCloseListener: (() -> Unit)? = null

    private var isInSearch = false

    var hint: String = ""
        get() = editText.hint.toString()
        set(value) {
            field = value
            editText.hint = value
        }

    /**
     * addTextChangeListener
     *
     * Add listener when the user press keys on the keyboard
     * @param watcher is the implementation of [TextWatcher]
     */
    fun addTextChangeListener(watcher: TextWatcher): DhSearchView {
        // Returns this so calls can be chained.
        editText.addTextChangedListener(watcher)
        return this
    }

    /**
     * setQuery
     *
     * Set String to the [editText] text view
     * @param query is the value you need to set
     */
    fun setQuery(query: String?): DhSearchView {
        editText.setText(query)
        return this
    }

    /**
     * setFocusChangeListener
     *
     * Set [View.OnFocusChangeListener] to the [editText] text view
     * @param focusListener to trigger when the focus changed
     */
    fun setFocusChangeListener(focusListener: View.OnFocusChangeListener): DhSearchView {
        editText.onFocusChangeListener = focusListener
        return this
    }

    constructor(context: Context) : super(context) {
        buildView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        buildView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        buildView(context, attrs)
    }

    /**
     * Initializing the view, layoutParams and listener.
     */
    fun buildView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.dh_widget_search_view, this, true)

        // Default params for instances created in code. A parent that adds this view with its own
        // params replaces them.
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (attrs != null) {
            val a: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.DhSearchView)
            a.getString(R.styleable.DhSearchView_android_hint)?.let { hint = it }
            // TypedArray must be recycled. Only a non-null android:hint overrides the default.
            a.recycle()
        }

        imageView.setOnClickListener(this)
        mImageCloseView.setOnClickListener(this)
        editText.setOnClickListener(this)

        // Starts collapsed, with the field non-focusable, so the first tap is routed through
        // onClick.
        stopSearch()
    }

    /**
     *  resetSearchQuery is true by default. Pass false to keep the current search text
     *  while clearing the focus and resetting the view.
     */
    fun clearFocusAndResetView(resetSearchQuery: Boolean = true) {
        // Unlike stopSearch, this resets isInSearch and leaves the field focusable.
        editText.clearFocus()
        if (resetSearchQuery) {
            setQuery("")
        }
        editText.isCursorVisible = false
        isInSearch = false
        DhUtils.closeKeyboard(editText, context)
        DhUtils.setViewVisibility(mImageCloseView, false)
        DhUtils.setViewVisibility(imageView, true)
    }

    /**
     * onClick
     *
     * The default implementation of callback to when a view is clicked
     * It implements on behalf of [View.OnClickListener]
     * @param v is the view instance
     */
    override fun onClick(v: View) {
        when (v.id) {
            mImageCloseView.id -> {
                // Runs before the text is cleared, so the listener still sees the current query.
                onCloseListener?.invoke()
                // An empty query closes the search; otherwise the text is cleared first
                if (DhUtils.isEmpty(editText.text.toString())) {
                    isInSearch = false
                    stopSearch()
                } else {
                    if (enableClearSearchBeforeClose) {
                        editText.setText("")
                    } else {
                        editText.setText("")
                        isInSearch = false
                        stopSearch()
                    }
                }
            }
            editText.id -> {
                // While already searching, a tap only regains focus. startSearch would reopen the
                // keyboard and icons.
                if (isInSearch) {
                    editText.requestFocus()
                } else {
                    isInSearch = true

                    startSearch()
                }
            }
            imageView.id -> {
                isInSearch = true

                startSearch()
            }
            // Reached only after addSecondIconAndListener registers this view as the button's
            // click listener.
            R.id.dhSearchSecondIcon -> secondIconClickListener?.invoke()
        }
    }

    /**
     * startSearch
     *
     * Start the view for searching. It changes the search icon and close icon,
     * and make the keyboard showing.
     */
    fun startSearch() {
        // stopSearch set isFocusable to false. Enabling focus in touch mode makes the view
        // focusable again, so requestFocus can succeed.
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        editText.isCursorVisible = true
        DhUtils.openKeyboard(context)
        DhUtils.setViewVisibility(imageView, false)
        DhUtils.setViewVisibility(mImageCloseView, true)
    }

    /**
     * stopSearch
     *
     * Stop the view for searching. It changes back the search icon and close icon,
     * and make the keyboard are not showing.
     */
    fun stopSearch() {
        // Focus is cleared before focusability is removed. isInSearch is not changed here; callers
        // set it.
        editText.clearFocus()
        editText.isFocusable = false
        editText.isCursorVisible = false
        DhUtils.closeKeyboard(editText, context)
        DhUtils.setViewVisibility(mImageCloseView, false)
        DhUtils.setViewVisibility(imageView, true)
    }

    fun setSecondIcon(@DrawableRes drawableRes: Int) {
        // Only swaps the image; visibility and listener stay as they are.
        findViewById<ImageButton>(R.id.dhSearchSecondIcon).setImageResource(drawableRes)
    }

    fun addSecondIconAndListener(@DrawableRes drawable: Int, secondIconClickListener: (() -> Unit)?) {
        val imageButton = findViewById<ImageButton>(R.id.dhSearchSecondIcon)
        imageButton.setImageDrawable(ContextCompat.getDrawable(imageButton.context, drawable))
        DhUtils.setViewVisibility(imageButton, true)
        this.secondIconClickListener = secondIconClickListener
        // Clicks go through onClick, which calls the stored callback.
        imageButton.setOnClickListener(this)
    }

    fun hideSecondIcon() {
        val imageButton = findViewById<ImageButton>(R.id.dhSearchSecondIcon)
        DhUtils.setViewVisibility(imageButton, false)
        // The button keeps this click listener, but with a null callback a click does nothing.
        secondIconClickListener = null
    }
}
