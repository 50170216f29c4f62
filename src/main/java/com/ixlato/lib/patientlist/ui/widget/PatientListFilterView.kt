/*
 * Shows sort options as outlined toggle buttons in a MaterialButtonToggleGroup and tells a
 * listener which button became checked. Assigning items adds the buttons once and checks the first
 * one, and setSelectedFilter and setSelectedItem change the check afterwards. The companion builds
 * the work-list and group-list options, whose ids start at 1 and follow list order, so each id is
 * one more than its position in the group.
 */
package com.ixlato.lib.patientlist.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.view.get

import com.ixlato.lib.component.utils.setTextAppearanceCompat
import com.ixlato.lib.patientlist.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup

class PatientListFilterView : FrameLayout {

    /**
     * Each option is itself the button added to the group. As a data class its equality compares
     * name, filter, ids and context, which the items setter and setSelectedItem rely on.
     */
    @SuppressLint("ViewConstructor")
    data class Item(
        val name: String,
        val filter: String,
        val ids: Int,
        private val _context: Context,
    ) : MaterialButton(_context, null, R.attr.materialButtonOutlinedStyle) {

        init {
            isAllCaps = false
            this.setTextAppearanceCompat(R.style.IxlaTo_TextAppearance_Caption)
        }
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Secondary constructor bodies run after property initializers, so inflater is already set
     * when it is used here.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr,
    ) {
        inflater.inflate(R.layout.dh_pl_filter_widget, this, true)
        findViewById<MaterialButtonToggleGroup>(R.id.filterGroup)
            .addOnButtonCheckedListener { group, checkedId, isChecked ->
                if (isChecked) {
                    onFilterItemCheckedListener?.onFilterItemsChecked(
                        group[checkedId - 1] as MaterialButton,
                    )
                }
            }
    }

    private val inflater = LayoutInflater.from(context)
    var items: List<Item> = listOf()
        set(value) {
            // Assigning an equal list does nothing.
            if (value == field) {
                return
            }
            field = value
            findViewById<MaterialButtonToggleGroup>(R.id.filterGroup).run {
                // Buttons are added only while the group is empty, so a later, different list
                // updates the field but not the buttons on screen. Each button takes its label
                // from name and its view id from ids.
                if (childCount == 0) {
                    value.forEach {
                        it.text = it.name
                        it.id = it.ids
                        findViewById<MaterialButtonToggleGroup>(R.id.filterGroup).addView(it)
                    }
                    findViewById<MaterialButtonToggleGroup>(R.id.filterGroup).check(
                        (this[0] as MaterialButton).id,
                    )
                }
            }
        }

    fun setSelectedFilter(filter: String) {
        findViewById<MaterialButtonToggleGroup>(R.id.filterGroup).apply {
            // Every child is cast to Item, so the group must hold only Items. check is called on
            // each child whose match with the filter key differs from its isSelected flag.
            repeat(childCount) { id ->
                (this[id] as Item).let {
                    if ((it.filter == filter) != it.isSelected) {
                        findViewById<MaterialButtonToggleGroup>(R.id.filterGroup).check(it.id)
                    }
                }
            }
        }
    }

    fun setSelectedItem(itemSelected: Item) {
        findViewById<MaterialButtonToggleGroup>(R.id.filterGroup).apply {
            repeat(childCount) { id ->
                this[id].let {
                    // Compares by data-class equality, not identity.
                    if ((it == itemSelected) != it.isSelected) {
                        findViewById<MaterialButtonToggleGroup>(R.id.filterGroup).check(it.id)
                    }
                }
            }
        }
    }

    interface OnFilterItemCheckedListener {
        fun onFilterItemsChecked(toggle: MaterialButton)
    }

    var onFilterItemCheckedListener: OnFilterItemCheckedListener? = null

    companion object {

        /**
         * Room and seen have lower ids in the work list because it has no physician option, which
         * keeps each id equal to position plus one.
         */
        private const val ALPHA_ID = 1
        private const val PHYSICIAN_ID = 2
        private const val ROOM_ID_GROUP = 3
        private const val SEEN_ID_GROUP = 4
        private const val ROOM_ID_WORK = 2
        private const val SEEN_ID_WORK = 3

        @JvmStatic
        fun getWorkListFilters(context: Context, showSeen: Boolean): List<Item> {
            val alpha = context.getString(R.string.dh_pl_sort_alphabetical)

            val room = context.getString(R.string.dh_pl_sort_room)
            val items = mutableListOf(
                Item(alpha, "alphabetical", ALPHA_ID, context),
                Item(room, "room", ROOM_ID_WORK, context),
            )
            if (showSeen) {
                val seen = context.getString(R.string.dh_pl_seen)
                items.add(Item(seen, "last_seen", SEEN_ID_WORK, context))
            }
            return items
        }

        @JvmStatic
        fun getGroupListFilter(context: Context, showSeen: Boolean): List<Item> {
            val alpha = context.getString(R.string.dh_pl_sort_alphabetical)
            val pro = context.getString(R.string.dh_pl_sort_physician)
            val room = context.getString(R.string.dh_pl_sort_room)
            val items = mutableListOf(
                Item(alpha, "alphabetical", ALPHA_ID, context),
                Item(pro, "physician", PHYSICIAN_ID, context),
                Item(room, "room", ROOM_ID_GROUP, context),
            )
            if (showSeen) {
                val seen = context.getString(R.string.dh_pl_seen)
                items.add(Item(seen, "last_seen", SEEN_ID_GROUP, context))
            }
            return items
        }
    }
}
