/*
 * Holder for one diagnosis row. It colors the row by whether its recycler id is in the adapter's
 * current selection, shows the code and description, and mirrors the favorite flag in a checkbox.
 * Checkbox changes are reported by adapter position through a favorite listener that the adapter
 * assigns.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis.tab.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.component.recycler.simple.multi.DhSimpleRecyclerMultiSelectBaseViewHolder

import kotlin.LazyThreadSafetyMode

internal class DiagnosisViewHolder(view: View) :
    DhSimpleRecyclerMultiSelectBaseViewHolder<CcDiagnosis>(view),
    CompoundButton.OnCheckedChangeListener {
    /**
     * Both drawables are fetched on first bind and then reused for every later bind of this
     * holder.
     */
    private val selectedFavDrawable by lazy(LazyThreadSafetyMode.NONE) {
        ContextCompat.getDrawable(
            context,
            R.drawable.dh_cc_btn_favorite_selector_selected
        )
    }
    private val unSelectedFavDrawable by lazy {
        ContextCompat.getDrawable(
            context,
            R.drawable.dh_cc_btn_favorite_selector
        )
    }

    /**
     * Receives the adapter position, not the item, so the receiver must look up the diagnosis
     * itself.
     */
    interface DiagnosisFavoriteListener {
        fun onDiagnosisFavoriteClicked(position: Int)
    }

    var favoriteListener: DiagnosisFavoriteListener? = null

    /**
     * Fires on any checked change while attached; adapterPosition is RecyclerView.NO_POSITION (-1)
     * if the row is no longer bound.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        favoriteListener?.onDiagnosisFavoriteClicked(adapterPosition)
    }

    override fun bindItem(item: CcDiagnosis) {
        // Selected only when a listener exists and its ids contain this item's recycler id; a null
        // listener or null set counts as unselected.
        val isSelected = multiSelectListener?.getSelectedIds()?.contains(item.recyclerId) == true

        // Selected rows get the accent background plus inverse text colors below so the text stays
        // readable on it.
        itemView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                if (isSelected) R.color.dh_color_primary_accent else android.R.color.transparent
            )
        )

        itemView.findViewById<TextView>(R.id.diagnosisItemTvCode).setTextColor(
            ContextCompat.getColor(
                context,
                if (isSelected) R.color.dh_text_color_primary_inverse_secondary else R.color.dh_text_color_primary_secondary
            )
        )

        itemView.findViewById<TextView>(R.id.diagnosisItemTvDesc).setTextColor(
            ContextCompat.getColor(
                context,
                if (isSelected) R.color.dh_text_color_primary_inverse else R.color.dh_text_color_primary
            )
        )
        // The icon set follows row selection, while the checked state below carries the favorite
        // flag.
        val checkbox = itemView.findViewById<CheckBox>(R.id.diagnosisItemCb)
        checkbox.setButtonDrawable(
            if (isSelected) selectedFavDrawable
            else unSelectedFavDrawable
        )

        itemView.findViewById<TextView>(R.id.diagnosisItemTvCode).text = item.code
        itemView.findViewById<TextView>(R.id.diagnosisItemTvDesc).text = item.description

        // Detach the listener so restoring the favorite state doesn't report a click
        itemView.findViewById<CheckBox>(R.id.diagnosisItemCb).setOnCheckedChangeListener(null)
        itemView.findViewById<CheckBox>(R.id.diagnosisItemCb).isChecked = item.isFavorite
        // Reattached only after the assignment, so just later changes, such as user taps, reach
        // onCheckedChanged.
        itemView.findViewById<CheckBox>(R.id.diagnosisItemCb).setOnCheckedChangeListener(this)
    }
}
