/*
 * Base view holder that remembers its bound item and owns a lazily created CompositeDisposable for
 * the subscriptions made while it is bound. bindView disposes any earlier subscriptions, stores
 * the item and then calls the subclass's bindItem; unbindView, called by the adapter on recycle,
 * disposes them again. The remaining methods read strings, dimensions, colors and drawables
 * through the item view's context.
 */
package com.ixlato.lib.component.recycler.simple

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ArrayRes
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.utils.getDrawableAttr
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.extensions.LayoutContainer

abstract class DhSimpleRecyclerBaseViewHolder<T : IDhSimpleRecyclerItem>(view: View) :
    RecyclerView.ViewHolder(view), LayoutContainer {
    val context: Context = itemView.context
    val resources: Resources = context.resources
    /**
     * Set only by bindView; calling getItem before the first bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var item: T
    /**
     * Null until the first addToDisposables call and again after every dispose.
     */
    private var compositeDisposable: CompositeDisposable? = null

    override val containerView: View?
        get() = itemView

    protected fun getItem(): T = item

    @Suppress("UNCHECKED_CAST")
    fun bindView(item: IDhSimpleRecyclerItem) {
        // Clears subscriptions from the previously bound item so they cannot keep acting on this
        // reused view.
        disposeDisposables()
        // The cast is unchecked at runtime, so an item of the wrong type only fails once
        // bindItem's code uses it as T.
        this.item = item as T
        bindItem(item)
    }

    protected abstract fun bindItem(item: T)

    open fun unbindView() {
        disposeDisposables()
    }

    /**
     * Creates a new container when none exists, which is needed after a dispose because a disposed
     * CompositeDisposable disposes anything added to it.
     */
    protected fun addToDisposables(disposable: Disposable) {
        (compositeDisposable ?: CompositeDisposable()).apply {
            add(disposable)
            compositeDisposable = this
        }
    }

    protected fun disposeDisposables() {
        compositeDisposable?.let {
            it.dispose()
            // Nulling the field makes the next addToDisposables start a fresh container.
            compositeDisposable = null
        }
    }

    fun getString(@StringRes stringResId: Int): String = context.getString(stringResId)

    fun getString(@StringRes stringResId: Int, vararg args: Any): String =
        context.getString(stringResId, *args)

    fun getStringArray(@ArrayRes arrayRes: Int): Array<String> = resources.getStringArray(arrayRes)

    fun getDimensionPixelOffset(@DimenRes dimenResId: Int) =
        itemView.resources.getDimensionPixelOffset(dimenResId)

    fun getColor(@ColorRes colorResId: Int) = ContextCompat.getColor(context, colorResId)

    fun getDrawable(@DrawableRes drawableResId: Int) = ContextCompat.getDrawable(context, drawableResId)
    fun getAttrDrawable(@AttrRes attrResId: Int): Drawable? =
        context.getDrawableAttr(attrResId)
}
