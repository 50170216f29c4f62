/*
 * Provides the shared behaviour of form input views that hold a typed value: a required flag, a
 * pluggable validity check, and an error look that recolours the title and shows an error
 * indicator. Subclasses supply the title view, the value, the editable flag and a click
 * observable. Whenever the required flag, the enabled state or the validity function changes,
 * toggleErrorState recomputes the error look from valid, required and isEditable, then passes the
 * result to an optional subclass hook.
 */
package com.ixlato.lib.chargecapture.ui.form

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.component.utils.DhUtils
import io.reactivex.Observable

abstract class CcFormBaseInputView<T> : RelativeLayout {

    /**
     * Only works when the view's context is an AppCompatActivity, since the context is cast to one
     * to reach its support fragment manager.
     */
    protected val fragmentManager: FragmentManager
        get() = (context as AppCompatActivity).supportFragmentManager!!

    /**
     * Null means no check, and valid then accepts any value.
     */
    protected var requiredFunction: RequiredFunction<T>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Every input fills the parent's width and wraps its height; the background comes from the
        // theme's selectable item attribute so the row shows touch feedback.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        background = DhUtils.getDrawableFromAttrs(context, R.attr.selectableItemBackground)
    }

    protected fun getTitleTextColor(error: Boolean): ColorStateList? =
            ContextCompat.getColorStateList(
                    context,
                    if (error) R.drawable.dh_cc_form_text_color_error_state else R.color.dh_text_color_primary_state
            )

    protected abstract val titleTextView: TextView
    abstract var value: T
    abstract var isEditable: Boolean
    var required: Boolean = false
        set(value) {
            field = value
            toggleErrorState()
        }
    /**
     * Elvis binds tighter than ||, so this reads !required || (check result ?: true): a
     * non-required field is always valid, and so is a required one with no function; with the
     * selector's default function, a required value with an empty display gives false.
     */
    val valid: Boolean get() = !required || requiredFunction?.isValid(value) ?: true

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        titleTextView.isEnabled = enabled
        toggleErrorState()
    }

    fun setRequiredFunction(requiredFunction: RequiredFunction<T>, toggleErrorState: Boolean) {
        this.requiredFunction = requiredFunction
        if (toggleErrorState) toggleErrorState()
    }

    fun toggleErrorState() {
        val valid = valid
        // The error look needs all three conditions, so a non-editable field never shows it, even
        // when it is required and invalid.
        val showErrorState = required && !valid && isEditable
        DhUtils.setViewVisibility(findViewById<View>(R.id.formErrorIndicator), showErrorState)
        titleTextView.setTextColor(getTitleTextColor(showErrorState))
        // The indicator takes the disabled text colour when the view is disabled but editable, and
        // the form error colour in every other case.
        findViewById<View>(R.id.formErrorIndicator).setBackgroundColor(
                ContextCompat.getColor(
                        context,
                        if (!isEnabled && isEditable) R.color.dh_text_color_primary_disabled else R.color.dh_cc_form_text_color_error
                )
        )
        toggleAdditionalErrorState(showErrorState, valid)
    }

    /**
     * Hook for subclasses that show extra error UI; it receives the computed error flag and the
     * raw validity separately.
     */
    protected open fun toggleAdditionalErrorState(showErrorIndicator: Boolean, validValue: Boolean) {}

    abstract fun toObservable(): Observable<T>

    interface RequiredFunction<in T> {
        fun isValid(value: T): Boolean
    }
}
