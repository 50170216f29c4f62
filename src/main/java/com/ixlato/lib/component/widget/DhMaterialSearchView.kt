/*
 * A search field built on a Material TextInputLayout and its EditText, inflated from one of five
 * layouts chosen by an XML attribute. The constructor reads the attributes, inflates, tints both
 * icons and wires the start icon. That icon shows search when the text is empty and cancel
 * otherwise. A click on it either opens the field (focus plus keyboard) or clears it. A text
 * watcher keeps the icon in step with edits. The text and hint properties delegate to the child
 * views.
 */
package com.ixlato.lib.component.widget

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.R
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.setSelectionEnd
import com.google.android.material.textfield.TextInputLayout

class DhMaterialSearchView : FrameLayout {
    /**
     * The lazy lookup has no locking, so it assumes a single thread. Its first access must come
     * after the inflate in the constructor, or it caches a failed lookup.
     */
    val editText by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<EditText>(R.id.materialSearchViewEditText)
    }
    val inputLayout by lazy(LazyThreadSafetyMode.NONE) {
        findViewById<TextInputLayout>(R.id.materialSearchViewInputLayout)
    }
    /**
     * The XML attribute is read as an index into values(). Reordering entries changes which layout
     * a given value picks, and an index out of range throws. The default, OUTLINED_BOX_DENSE, is
     * index 3.
     */
    enum class FieldType(@LayoutRes val layoutIdRes: Int) {
        FILLED_BOX(R.layout.dh_widget_material_search_view_filled),
        FILLED_BOX_DENSE(R.layout.dh_widget_material_search_view_filled_dense),
        OUTLINED_BOX(R.layout.dh_widget_material_search_view_outlined),
        OUTLINED_BOX_DENSE(R.layout.dh_widget_material_search_view_outlined_dense),
        NONE(R.layout.dh_widget_material_search_view_none)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.DhMaterialSearchView, defStyleAttr, 0)
        View.inflate(context, FieldType.values()[attributes.getInt(R.styleable.DhMaterialSearchView_searchViewMaterialFieldType, FieldType.OUTLINED_BOX_DENSE.ordinal)].layoutIdRes, this)
        // The hint setter routes by the current isHintEnabled, which here is still the layout's
        // value, because the searchViewHintEnabled attribute is applied two lines later.
        attributes.getString(R.styleable.DhMaterialSearchView_android_hint)?.let { hint = it }
        isHintAnimationEnabled = attributes.getBoolean(R.styleable.DhMaterialSearchView_searchViewAnimateHint, true)
        isHintEnabled = attributes.getBoolean(R.styleable.DhMaterialSearchView_searchViewHintEnabled, true)
        // After recycle, the attribute array must not be read again.
        attributes.recycle()

        // The initial tint follows isEnabled at construction: the accent color when enabled,
        // colorControlNormal otherwise. Both icons use the same list.
        getIconColor(isEnabled).let { colorState ->
            inputLayout.setEndIconTintList(colorState)
            inputLayout.setStartIconTintList(colorState)
        }
        updateStartIconState()

        // When the text is empty, only focus and the keyboard change. When it is not empty, clear
        // sets the text to "" and the watcher already swaps the icon, so the explicit update
        // repeats it.
        inputLayout.setStartIconOnClickListener {
            if (text.isEmpty())
                open()
            else
                clear()
            updateStartIconState()
        }

        // Every text change, including those made by the text setter, refreshes the start icon.
        // Callers can add further watchers through the same method.
        addTextChangeListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateStartIconState()
            }
            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * Resolves a theme attribute to one color and wraps it as a single-state list, so the icons
     * look the same in every state.
     */
    private fun getIconColor(enabled: Boolean) =
        ColorStateList.valueOf(DhUtils.getColorFromAttrs(context, if(enabled) R.attr.colorAccent else R.attr.colorControlNormal))
    
    private fun updateStartIconState() =
            inputLayout.setStartIconDrawable(if(text.isEmpty()) R.drawable.dh_ic_search else R.drawable.dh_ic_action_cancel)

    fun setSecondIcon(@DrawableRes drawableRes: Int) {
        // The end icon mode switches to custom only on the first call; later calls only replace
        // the drawable.
        if(inputLayout.endIconMode != TextInputLayout.END_ICON_CUSTOM) {
            inputLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
            inputLayout.setEndIconActivated(true)
        }
        inputLayout.setEndIconDrawable(drawableRes)
    }

    fun setSecondIconListener(clickAction: (()->Unit)?) {
        // Passing null removes the click listener; otherwise the lambda is wrapped in one.
        if(clickAction == null) inputLayout.setEndIconOnClickListener(null)
        else inputLayout.setEndIconOnClickListener { clickAction.invoke() }
    }

    fun showEndIcon(show: Boolean) { inputLayout.isEndIconVisible = show }
    fun showStartIcon(show: Boolean) { inputLayout.isStartIconVisible = show }

    fun addTextChangeListener(watcher: TextWatcher) = apply {
        editText.addTextChangedListener(watcher)
    }

    var text: String = ""
        get() = editText.text.toString()
        set(value) {
            field = value
            editText.setText(value)
            editText.setSelectionEnd()
        }

    /**
     * The hint is stored in whichever view was active when it was set; toggling isHintEnabled
     * afterwards does not move it.
     */
    var hint: String = ""
        get() = if (isHintEnabled) inputLayout.hint?.toString() ?: "" else editText.hint.toString()
        set(value) {
            field = value
            if (isHintEnabled)
                inputLayout.hint = value
            else
                editText.hint = value
        }

    var isHintEnabled: Boolean
        get() = inputLayout.isHintEnabled
        set(value) {
            inputLayout.isHintEnabled = value
        }

    var isHintAnimationEnabled: Boolean
        get() = inputLayout.isHintAnimationEnabled
        set(value) {
            inputLayout.isHintAnimationEnabled = value
        }

    var enableSpellCheck = true
        set(value) {
            field = value
            // Assigning this replaces any inputType from the layout. The setter does not run at
            // construction, so the layout's type stays until the first assignment. For example,
            // false gives TYPE_CLASS_TEXT plus the no-suggestions flag.
            editText.inputType = if (value) InputType.TYPE_CLASS_TEXT else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        }

    fun clear() {
        // Setting the text to "" runs the text watcher, which sets the start icon back to search.
        text = ""
        editText.clearFocus()
        editText.isCursorVisible = false
        DhUtils.closeKeyboard(this, context)
    }

    fun open() {
        editText.setSelectionEnd()
        editText.requestFocus()
        DhUtils.openKeyboard(context)
    }

    /**
     * Takes a color resource id, not a color int, and resolves it against the context.
     */
    fun setBoxBackgroundColor(@ColorRes boxBackgroundColor: Int) =
        inputLayout.setBoxBackgroundColor(ContextCompat.getColor(context, boxBackgroundColor))

    /**
     * Replaces any focus listener already on the EditText, and returns this view for chaining.
     */
    fun setFocusChangeListener(focusListener: OnFocusChangeListener) = apply {
        editText.onFocusChangeListener = focusListener
    }

    fun setQuery(query: String?) = apply {
        // Null is treated as an empty query and goes through the text setter.
        text = query ?: ""
    }

    /**
     * Besides the view's own state, only the end icon's activation and the tint of both icons
     * change; the EditText's enabled state is left as it is.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        inputLayout.setEndIconActivated(enabled)
        getIconColor(enabled).let {
            inputLayout.setEndIconTintList(it)
            inputLayout.setStartIconTintList(it)
        }
    }
}
