/*
 * Wraps an Android ActionMode.Callback so that a caller can open a contextual action bar with a
 * menu resource, title and subtitle in one call, and then receive item clicks and destruction
 * through a small listener. startActionMode stores the configuration before it calls
 * View.startActionMode, because onCreateActionMode reads those fields to inflate the menu and set
 * the titles. The live ActionMode is held from creation until destruction so that finishActionMode
 * can close it; after destruction that call does nothing.
 */
package com.ixlato.physician.directory.ui.phonebook

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.MenuRes

/**
 * ActionMode Callback, used to listen for action items like the done option when editing the Phone Book.
 * This should be created and called via the [DirPhonebookController] only. 
 */
class ActionModeCallback : ActionMode.Callback {
    private var mode: ActionMode? = null

    private var menuResId: Int = 0
    private var title: String? = null
    private var subtitle: String? = null
    var onActionItemClickListener: OnActionItemClickListener? = null

    interface OnActionItemClickListener {
        fun onActionItemClick(item: MenuItem)
        fun onActionModeDestroyed()
    }

    fun startActionMode(view: View,
                        @MenuRes menuResId: Int,
                        title: String? = null,
                        subtitle: String? = null,
                        clickListener: OnActionItemClickListener? = null): ActionModeCallback {
        this.menuResId = menuResId
        this.title = title
        this.subtitle = subtitle
        this.onActionItemClickListener = clickListener
        view.startActionMode(this)
        return this
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        this.mode = mode
        mode.menuInflater.inflate(menuResId, menu)
        mode.title = title
        mode.subtitle = subtitle
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning false tells the framework the menu was not changed here, so the menu inflated
        // in onCreateActionMode stays as it is.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        onActionItemClickListener?.onActionItemClick(item)
        // Reports every click as handled, even when no listener is set.
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        onActionItemClickListener?.onActionModeDestroyed()
        this.mode = null
    }

    fun finishActionMode() {
        mode?.finish()
    }
}
