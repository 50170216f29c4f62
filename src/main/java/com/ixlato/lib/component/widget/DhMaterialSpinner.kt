/*
 * A compound view that pairs a hidden Spinner with a text field that cannot be edited, placed
 * inside a TextInputLayout, so the current selection shows in Material text-field styling. A
 * styleable attribute picks a FieldType whose layout is inflated, and the other attributes style
 * the text field. Each time the Spinner reports a selection, the text field's text is replaced
 * with that item's label from the adapter. setItems must run first: until then the selection
 * setters and showFirstAsHint throw, and the Rx streams emit nothing. Selections reach the
 * external listener either through this view's own listener callbacks or, for the Rx streams,
 * through a posted call to onItemSelected.
 */
package com.ixlato.lib.component.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.R
import com.ixlato.lib.component.adapter.DhSpinnerObjectAdapter
import com.ixlato.lib.component.utils.setTextAppearanceCompat
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxAdapterView
import io.reactivex.Observable
import kotlinx.android.synthetic.main.dh_material_field_spinner_outline_dense.view.*
import timber.log.Timber

class DhMaterialSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr, defStyleRes), AdapterView.OnItemSelectedListener {

    /**
     * Set by setOnItemSelectedListener. This view registers itself as the inner Spinner's listener
     * and forwards both callbacks here.
     */
    private var externalSelectedListener: AdapterView.OnItemSelectedListener? = null
    /**
     * Stays null until setItems runs. The Rx filters and the null checks in the getters and
     * setters depend on that.
     */
    private var adapter: DhSpinnerObjectAdapter<Any>? = null
    /**
     * Holds the caller's choice, because setItems switches hint animation off for a moment and
     * then restores it from this field.
     */
    private var animateHint = true

    var isHintAnimationEnabled: Boolean
        get() = dhMaterialFieldSpinnerInputLayout.isHintAnimationEnabled
        set(value) {
            animateHint = value
            dhMaterialFieldSpinnerInputLayout.isHintAnimationEnabled = value
        }

    var isHintEnabled: Boolean
        get() = dhMaterialFieldSpinnerInputLayout.isHintEnabled
        set(value) {
            dhMaterialFieldSpinnerInputLayout.isHintEnabled = value
        }

    init {
        val attributes =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.DhMaterialSpinner,
                defStyleAttr,
                0
            )

        // The attribute is read as an ordinal, so its integer values must follow FieldType's
        // declaration order, from 0 for FILLED_BOX to 4 for NONE. When the attribute is absent it
        // falls back to 3, OUTLINED_BOX_DENSE.
        val fieldType =
            FieldType.values()[attributes.getInt(
                R.styleable.DhMaterialSpinner_materialFieldType,
                FieldType.OUTLINED_BOX_DENSE.ordinal
            )]

        // Inflates straight into this FrameLayout. The synthetic view accessors look views up by
        // id, so every FieldType layout must define all three ids used below.
        View.inflate(context, fieldType.layoutIdRes, this)

        with(dhMaterialSpinner) {
            onItemSelectedListener = this@DhMaterialSpinner
        }

        // The text field only displays the selection and never takes input
        with(dhMaterialFieldSpinnerEt) {
            setTextIsSelectable(false)
            isClickable = false
            isLongClickable = false
            isFocusable = false
            isCursorVisible = false
            inputType = InputType.TYPE_NULL
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                R.drawable.dh_material_field_spinner_et_offset,
                0
            )
        }

        val textAppearance =
            attributes.getResourceId(
                R.styleable.DhMaterialSpinner_setTextAppearance,
                0
            )
        // A result of 0 is getResourceId's default, which means the attribute was not set.
        if (textAppearance > 0) {
            setTextAppearance(textAppearance)
        }

        val textSize =
            attributes.getDimensionPixelSize(R.styleable.DhMaterialSpinner_textSize, -1)
        // -1 marks an unset size. The value is already in pixels, so it is applied with
        // COMPLEX_UNIT_PX.
        if (textSize > -1) {
            dhMaterialFieldSpinnerEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }

        attributes.getColorStateList(R.styleable.DhMaterialSpinner_textColor)?.let {
            dhMaterialFieldSpinnerEt.setTextColor(it)
        }

        // Assigning through the properties keeps animateHint in step with the layout.
        isHintAnimationEnabled =
            attributes.getBoolean(R.styleable.DhMaterialSpinner_spinnerAnimateHint, true)
        isHintEnabled =
            attributes.getBoolean(R.styleable.DhMaterialSpinner_spinnerHintEnabled, true)

        attributes.recycle()
    }

    /**
     * Returns the value half of the selected pair. The result is null when nothing is selected or
     * there is no adapter; a lookup that throws is logged and also gives null.
     */
    val selectedItem: Any?
        get() =
            if (dhMaterialSpinner.selectedItemPosition >= 0) {
                try {
                    adapter?.let {
                        it.getItem(dhMaterialSpinner.selectedItemPosition)?.second
                    }
                } catch (ex: Exception) {
                    Timber.e(ex, "Error getting selected item")
                    null
                }
            } else {
                null
            }

    /**
     * There is no position check here, so an exception from a bad position is logged and turned
     * into null by the catch.
     */
    val selectedItemDisplay: String?
        get() =
            try {
                adapter?.let {
                    it.getItem(dhMaterialSpinner.selectedItemPosition)?.first
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Error getting selected item display")
                null
            }

    val selectedPair: Pair<String, Any>?
        get() =
            try {
                // The cast checks only that the item is a Pair; a non-Pair item throws, which is
                // logged and turned into null.
                dhMaterialSpinner.selectedItem as Pair<String, Any>?
            } catch (ex: Exception) {
                Timber.e(ex, "Error casting selected item")
                null
            }

    val selectedPosition: Int
        get() = dhMaterialSpinner.selectedItemPosition

    val textInputLayout: TextInputLayout
        get() = dhMaterialFieldSpinnerInputLayout

    /**
     * Returns NO_POSITION while setItems has not run.
     */
    fun getPosition(item: Any): Int = adapter?.getPosition(item) ?: NO_POSITION

    /**
     * The external listener is called first; the text field is updated after it. For example, with
     * showFirstAsHint and items [("Choose", x), ("A", a)], position 0 sets the text to null so the
     * hint shows, and position 1 sets it to "A".
     */
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        externalSelectedListener?.onItemSelected(parent, view, position, id)
        adapter?.let {
            dhMaterialFieldSpinnerEt.setText(
                if (!it.showFirstAsHint || position != 0) {
                    it.getItem(position).first
                } else {
                    null
                }
            )
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        externalSelectedListener?.onNothingSelected(parent)
    }

    fun setBoxBackgroundColor(@ColorRes boxBackgroundColor: Int) {
        dhMaterialFieldSpinnerInputLayout.setBoxBackgroundColor(
            ContextCompat.getColor(
                context,
                boxBackgroundColor
            )
        )
    }

    /**
     * Passes the state on to all three children, because FrameLayout does not pass enabled down to
     * them.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        dhMaterialFieldSpinnerInputLayout.isEnabled = enabled
        dhMaterialFieldSpinnerEt.isEnabled = enabled
        dhMaterialSpinner.isEnabled = enabled
    }

    /**
     * Declaration order is part of the XML contract, since the attribute stores an ordinal.
     */
    enum class FieldType(@LayoutRes val layoutIdRes: Int) {
        FILLED_BOX(R.layout.dh_material_field_spinner_filled),
        FILLED_BOX_DENSE(R.layout.dh_material_field_spinner_filled_dense),
        OUTLINED_BOX(R.layout.dh_material_field_spinner_outline),
        OUTLINED_BOX_DENSE(R.layout.dh_material_field_spinner_outline_dense),
        NONE(R.layout.dh_material_field_spinner_none)
    }

    fun setItems(
        items: List<Pair<String, Any>>?,
        showFirstAsHint: Boolean = true,
        @LayoutRes dropDownLayoutResId: Int = R.layout.dh_view_picker_dropdown
    ) {
        // Each call builds a new adapter, replacing the old items and the old showFirstAsHint
        // setting.
        adapter = initAdapter(showFirstAsHint, dropDownLayoutResId)

        dhMaterialSpinner.adapter = adapter

        adapter?.addAll(items, shouldNotify = true, clearItems = true)

        // Turned off so the hint change below does not animate; it is restored from animateHint at
        // the end.
        dhMaterialFieldSpinnerInputLayout.isHintAnimationEnabled = false
        // With items [("Select", 0), ("A", 1)] and showFirstAsHint, the hint is "Select". Without
        // showFirstAsHint, or when items is null or empty, it is "".
        val hint =
            (
                if (showFirstAsHint && items != null) {
                    items.firstOrNull()
                } else {
                    null
                }
                )
                ?.first ?: ""
        // When the layout hint is turned off, the hint is placed on the text field instead;
        // whichever of the two is not used receives an empty string.
        dhMaterialFieldSpinnerInputLayout.hint = if (isHintEnabled) hint else ""
        dhMaterialFieldSpinnerEt.hint = if (isHintEnabled) "" else hint
        dhMaterialFieldSpinnerInputLayout.isHintAnimationEnabled = animateHint
    }

    fun setOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener?) {
        externalSelectedListener = listener
    }

    fun setSelection(
        position: Int,
        animate: Boolean = true
    ) {
        // error() throws IllegalStateException when setItems has not run.
        adapter?.also {
            dhMaterialSpinner.setSelection(position, animate)
        } ?: error("Error need to call setItems before selecting a position")
    }

    fun setSelection(
        selectedItem: Any,
        animate: Boolean = true
    ) {
        adapter?.also {
            dhMaterialSpinner.setSelection(it.getPosition(selectedItem), animate)
        } ?: error("Error need to call setItems before selecting a item")
    }

    /**
     * An anonymous subclass that hides the Spinner's closed-state view, so only the text field
     * shows the selection.
     */
    private fun initAdapter(
        showFirstAsHint: Boolean = false,
        @LayoutRes dropDownLayoutResId: Int
    ): DhSpinnerObjectAdapter<Any> =
        object : DhSpinnerObjectAdapter<Any>(
            context,
            showFirstAsHint,
            R.layout.dh_view_picker,
            dropDownLayoutResId
        ) {

            // The spinner's own view stays hidden; the text field shows the selection
            override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View =
                super.getView(position, convertView, parent).apply {
                    visibility = View.GONE
                }
        }

    fun setTextAppearance(textAppearanceResId: Int) {
        dhMaterialFieldSpinnerEt.setTextAppearanceCompat(textAppearanceResId)
    }

    // ---------------------------------------------
    // region Rx
    // ---------------------------------------------

    val showFirstAsHint: Boolean
        get() = adapter?.showFirstAsHint
            ?: error("Error need to call setItems before calling showFirstAsHint")

    /**
     * RxBinding's itemSelections installs its own listener on the Spinner, replacing this view's.
     * doOnNext therefore calls onItemSelected itself to keep the text field and the external
     * listener up to date.
     */
    fun toObservableValue(): Observable<Any> =
        RxAdapterView.itemSelections(dhMaterialSpinner)
            .filter { position -> adapter != null && position != NO_POSITION }
            .doOnNext(::callInternalListenerDoOnNext)
            .map {
                // The !! rests on the filter above, which lets no emission through while adapter
                // is null.
                adapter!!.getItem(it).second
            }

    fun toObservablePair(): Observable<Pair<String, Any>> =
        RxAdapterView.itemSelections(dhMaterialSpinner)
            .filter { position -> adapter != null && position != NO_POSITION }
            .doOnNext(::callInternalListenerDoOnNext)
            .map {
                // Emits the whole label and value pair.
                adapter!!.getItem(it)
            }

    /**
     * Emits only the filtered positions, after the same internal-listener side effect.
     */
    fun toObservableIndex(): Observable<Int> =
        RxAdapterView.itemSelections(dhMaterialSpinner)
            .filter { position -> adapter != null && position != NO_POSITION }
            .doOnNext(::callInternalListenerDoOnNext)

    /**
     * Posting delays the call until the current stream callback has returned on the UI thread. The
     * adapter is checked again when the posted block runs, and any exception thrown there is
     * swallowed.
     */
    private fun callInternalListenerDoOnNext(position: Int) {
        dhMaterialSpinner.post {
            if (adapter != null) {
                try {
                    // No item view is available here, so null and an id of 0 are passed.
                    onItemSelected(dhMaterialSpinner, null, position, 0)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    companion object {
        /**
         * Has the same value as AdapterView.INVALID_POSITION, which the Spinner reports when
         * nothing is selected.
         */
        const val NO_POSITION = -1
    }

    // ---------------------------------------------
    // endregion Rx
    // ---------------------------------------------
}
