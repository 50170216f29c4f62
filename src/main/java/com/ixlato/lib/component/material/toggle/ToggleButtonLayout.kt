package com.ixlato.lib.component.material.toggle

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.ixlato.lib.component.R

/**
 * A row of [Toggle]s of which one is selected. Tapping another toggle selects it; tapping the
 * selected one moves it to its next state. The listener gets the toggle, whether it is selected and
 * its state.
 */
class ToggleButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val toggleViews = mutableListOf<ToggleView>()
    private var listener: ((Toggle, Boolean, Int) -> Unit)? = null

    var selectedToggle: Toggle? = null
        private set

    fun addToggles(toggles: List<Toggle>) {
        toggles.forEach { toggle ->
            val view = ToggleView(context, toggle, R.layout.dh_material_toggle_view)
            view.setOnClickListener { onToggleClicked(toggle) }
            toggleViews.add(view)
            addView(view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        refresh()
    }

    fun setOnToggledListener(listener: (Toggle, Boolean, Int) -> Unit) {
        this.listener = listener
    }

    /** Selects (or clears) the toggle [id] in [state] without calling the listener. */
    fun setToggled(id: Int, toggled: Boolean, state: Int = 0) {
        val toggle = toggleViews.map { it.getTag(R.id.dh_material_toggle_id) as Toggle }
            .firstOrNull { it.id == id } ?: return
        toggle.selectedState = state
        selectedToggle = if (toggled) toggle else selectedToggle?.takeIf { it.id != id }
        refresh()
    }

    private fun onToggleClicked(toggle: Toggle) {
        if (selectedToggle?.id == toggle.id) {
            toggle.selectedState = (toggle.selectedState + 1) % toggle.stateCount
        } else {
            selectedToggle = toggle
        }
        refresh()
        listener?.invoke(toggle, true, toggle.selectedState)
    }

    private fun refresh() {
        toggleViews.forEach {
            val selected = (it.getTag(R.id.dh_material_toggle_id) as Toggle).id == selectedToggle?.id
            it.isSelected = selected
            it.isActivated = selected
            it.update()
        }
    }
}
