package com.ixlato.lib.component.recycler.expanable

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView of [IDhExpandableParent] rows; their views report opening and closing here. */
open class DhExpandableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    interface OnExpandCollapseListener {
        fun onParentExpanded(parentView: View, position: Int)
        fun onParentCollapsed(parentView: View, position: Int)
    }
}
