package com.ixlato.lib.component.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.SpinnerAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.ixlato.lib.component.R

/**
 * Spinner adapter over (display text, object) pairs. The layouts must hold a TextView with id
 * dh_string_picker_tv. With [showFirstAsHint] the first item is the hint: shown disabled, and left
 * out of the dropdown when [hideHintInDropDown].
 */
open class DhSpinnerObjectAdapter<T> @JvmOverloads constructor(
    context: Context,
    val showFirstAsHint: Boolean,
    @LayoutRes private val pickerLayoutId: Int = R.layout.dh_view_picker,
    @LayoutRes private val dropDownLayoutId: Int = R.layout.dh_view_picker_dropdown,
    private val hideHintInDropDown: Boolean = false
) : BaseAdapter(), SpinnerAdapter {

    private val inflater = LayoutInflater.from(context)
    private val items = mutableListOf<Pair<String, T>>()

    fun addAll(items: List<Pair<String, T>>?, shouldNotify: Boolean = true, clearItems: Boolean = true) {
        if (clearItems) this.items.clear()
        items?.let { this.items.addAll(it) }
        if (shouldNotify) notifyDataSetChanged()
    }

    /** Adds plain objects; each shows its pair's first value when it is a pair, else its text. */
    @JvmName("addAllObjects")
    fun addAll(items: List<T>, shouldNotify: Boolean = true, clearItems: Boolean = true) =
        addAll(items.map { ((it as? Pair<*, *>)?.first as? String ?: it.toString()) to it }, shouldNotify, clearItems)

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Pair<String, T> = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /** The position of the first item whose object equals [item], or -1. */
    fun getPosition(item: Any?): Int = items.indexOfFirst { it.second == item }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(position, convertView ?: inflater.inflate(pickerLayoutId, parent, false))

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        bind(position, convertView ?: inflater.inflate(dropDownLayoutId, parent, false)).apply {
            val hidden = hideHintInDropDown && showFirstAsHint && position == 0
            visibility = if (hidden) View.GONE else View.VISIBLE
            layoutParams = layoutParams?.apply {
                height = if (hidden) 1 else ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }

    private fun bind(position: Int, view: View): View = view.apply {
        findViewById<TextView>(R.id.dh_string_picker_tv)?.let {
            it.text = items[position].first
            it.isEnabled = !(showFirstAsHint && position == 0)
        }
    }
}
