/*
 * Builds a clickable tile for one toggle: it inflates the given layout into itself, tags itself
 * with the toggle and fills optional title, icon and separator views from the toggle's data. Any
 * of those three views may be absent from the layout, and update() skips whichever is missing, so
 * it can be called again after the toggle changes.
 */
package com.ixlato.lib.component.material.toggle

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixlato.lib.component.utils.DhUtils

@SuppressLint("ViewConstructor")
class ToggleView(
        context: Context,
        private val toggle: com.ixlato.lib.component.material.toggle.Toggle,
        private val layoutRes: Int
) : FrameLayout(context) {

    init {
        // The tile takes the toggle's id, so a parent's findViewById with that id returns this
        // view.
        id = toggle.id
        inflate(context, layoutRes, this)
        // Stores the toggle under a tag key so code that only holds the view can read its model
        // back.
        setTag(R.id.dh_material_toggle_id, toggle)
        setForeground(DhUtils.getDrawableFromAttrs(context, R.attr.selectableItemBackground))

        // Must run after inflate, because update looks the child views up by id.
        update()
    }

    fun update() {
        val title = toggle.title
        // Null and empty titles both hide the title view.
        val titleVisibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        val titleViewMaybe = findViewById<TextView>(R.id.materialToggleTitle)
        if (titleViewMaybe != null) {
            titleViewMaybe.text = title
            titleViewMaybe.visibility = titleVisibility
        }

        val icon = toggle.icon
        val iconVisibility = if (icon == null) View.GONE else View.VISIBLE
        val iconViewMaybe = findViewById<ImageView>(R.id.materialToggleIcon)
        if (iconViewMaybe != null) {
            // The icon is a drawable resource id, resolved against this view's context on every
            // update.
            iconViewMaybe.setImageDrawable(if (icon == null) null else ContextCompat.getDrawable(context, icon))
            iconViewMaybe.visibility = iconVisibility
        }

        // The separator is only shown when both the icon and the title are present and visible
        val iconTitleSeparatorMaybe = findViewById<View>(R.id.materialToggleIconTitleSeparator)
        if (iconTitleSeparatorMaybe != null) {
            // Presence of both views is checked again, so a layout holding the separator and only
            // one of them keeps it hidden.
            iconTitleSeparatorMaybe.visibility = if (
                            findViewById<ImageView>(R.id.materialToggleIcon) == null
                            || findViewById<TextView>(R.id.materialToggleTitle) == null
                            || iconVisibility == View.GONE
                            || titleVisibility == View.GONE)
                View.GONE
            else
                View.VISIBLE
        }
    }
}
