/*
 * Shows the user's phonebook as a Conductor controller. It forwards user actions to the presenter
 * and renders the lists the presenter pushes back through setItems. Selection mode is tracked by
 * actionModeCallback: while it is non-null a contextual action bar is open, and taps on rows or
 * numbers toggle selection instead of opening details or dialling. A long press, the edit menu
 * item, or a non-empty selection from the presenter starts that mode. The done action then either
 * confirms deletion of the selected rows or just closes the mode, and closing the mode clears the
 * presenter's selection.
 */
package com.ixlato.physician.directory.ui.phonebook

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.recycler.bind
import com.ixlato.lib.component.recycler.simple.multi.DhSimpleRecyclerAdapterMultiSelect
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.physician.directory.R
import com.ixlato.physician.directory.analytics.PhonebookAnalyticItemClick
import com.ixlato.physician.directory.models.IDirectoryItem
import com.ixlato.physician.directory.ui.edit.DirEditActivity
import com.ixlato.physician.directory.ui.edit.DirEditType
import com.ixlato.physician.directory.ui.itemdetail.DirDetailType
import com.ixlato.physician.directory.ui.itemdetail.DirectoryDetailActivity
import com.ixlato.physician.directory.ui.phonebook.add.DirPhonebookAddFromDirectoryActivity
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.DirPhonebookListItem
import com.ixlato.physician.directory.ui.phonebook.phonebookItems.IDirPhonebook
import com.ixlato.physician.directory.ui.phonebook.viewholders.DirPhonebookViewHolder
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu

class DirPhonebookController(args: Bundle):
        MvpDhBaseController<DirPhonebookContract.View, DirPhonebookContract.Presenter>(args),
        DirPhonebookContract.View,
        View.OnClickListener,
        RecyclerItemClickSupport.OnItemClickListener,
        RecyclerItemClickSupport.OnItemLongClickListener,
        DhSimpleRecyclerAdapterMultiSelect.MultiSelectListener,
        ActionModeCallback.OnActionItemClickListener,
        DirPhonebookViewHolder.PhonebookItemListener {

    // Listener
    private var actionListener: ActionListener? = null
    /**
     * The presenter is built with the controller's context.
     */
    override fun createPresenter(): DirPhonebookPresenter = DirPhonebookPresenter.newInstance(context)

    /**
     * Lazy with no synchronization. The controller passes itself twice: once as the multi-select
     * listener and once as the phonebook item listener.
     */
    private val adapter by lazy(LazyThreadSafetyMode.NONE) { DirPhonebookAdapter(context, this, this) }
    /**
     * Set by startActionMode and cleared when the mode is destroyed or the view detaches; its
     * being non-null is what switches taps into selection.
     */
    private var actionModeCallback: ActionModeCallback? = null

    companion object {
        private const val REQUEST_CODE_CREATE = 2945
        private const val REQUEST_CODE_EDIT = 4512
        /**
         * Directory type passed to the add-from-directory picker.
         */
        private const val DIRECTORY_TYPE_TO_ADD_FROM = "user"
        private const val REQUEST_CODE_DIRECTORY = 4513
        /**
         * Extra key under which the picker's result Intent carries the chosen IDirectoryItem.
         */
        const val RESULT_DIRECTORY_ITEM = "result_directory_item"

        fun newInstance(): DirPhonebookController {
            return DirPhonebookController(Bundle.EMPTY)
        }
    }

    override fun defaultItemsShown(showingDefaultItems: Boolean) {
        // Invalidating makes the host rebuild the options menu; with the options menu off while
        // only default items show, the edit entry is hidden for them.
        activity?.invalidateOptionsMenu()

        // If showing default items, turn off the options menu
        if (showingDefaultItems) {
            setHasOptionsMenu(false)
        } else {
            setHasOptionsMenu(true)
        }
    }

    override fun displayError(error: String) {
        // Goes through the activity; when detached, actionListener is null and the error is
        // dropped.
        actionListener?.displayError(error)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): android.view.View {
        val view = inflater.inflate(R.layout.pc_dir_phonebook_controller, container, false)

        // List
        view.findViewById<RecyclerView>(R.id.listRecycler).bind(adapter, this, this)

        // Menu
        view.findViewById<FloatingActionButton>(R.id.phonebookFabAddManually).setOnClickListener(this)
        view.findViewById<FloatingActionButton>(R.id.phonebookFabAddDirectory).setOnClickListener(this)

        return view
    }

    override fun onActionItemClick(item: MenuItem) {
        if (item.itemId == R.id.actionPhonebookDone) {
            // With nothing selected, done simply closes the mode; with one or more rows selected,
            // it asks for confirmation first.
            if (adapter.getSelectedItemCount() > 0) {
                showDeleteDialog()
            } else {
                actionModeCallback?.finishActionMode()
            }
        }
    }

    override fun onActionModeDestroyed() {
        // Dropping the reference returns taps to normal behaviour, and the presenter's copy of the
        // selection is cleared to match.
        actionModeCallback = null
        presenter.onMultiSelectItemsCleared()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode) {
            // Phonebook Item
            REQUEST_CODE_DIRECTORY -> {
                // Without a data Intent nothing is added; resultCode is not checked.
                data ?: return
                val directoryItem: IDirectoryItem = data.getParcelableExtra(RESULT_DIRECTORY_ITEM)
                presenter.addToPhonebookFromDirectory(directoryItem)
            }
        }
    }

    override fun onAttach(view: android.view.View) {
        super.onAttach(view)
        // The cast requires the hosting activity to implement ActionListener, as
        // DirPhonebookActivity does; any other host throws ClassCastException.
        actionListener = activity as ActionListener
        actionListener?.setSubtitle(getString(R.string.pc_dir_phonebook_title))
        // Fetch phonebook items
        presenter.getPhonebooks()
        // Closes the FAB menu without animation, so it is not shown open on return.
        view.findViewById<FloatingActionMenu>(R.id.phonebookFabMenu).close(false)
    }

    override fun onClick(v: android.view.View) {
        when(v.id) {
            R.id.phonebookFabAddManually -> ActivityUtils.startActivityForResultController(this, v, DirEditActivity.getLaunchIntent(context, DirEditType.PhoneBook()), REQUEST_CODE_CREATE)
            R.id.phonebookFabAddDirectory -> ActivityUtils.startActivityForResultController(this, v, DirPhonebookAddFromDirectoryActivity.getLaunchIntent(context, DIRECTORY_TYPE_TO_ADD_FROM), REQUEST_CODE_DIRECTORY)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.pc_dir_phonebook_edit_menu, menu)
    }

    override fun onDetach(view: android.view.View) {
        super.onDetach(view)
        // Finishing the mode ends in onActionModeDestroyed, which also clears the presenter's
        // selection.
        actionModeCallback?.finishActionMode()
        actionModeCallback = null
        actionListener = null
    }

    override fun onItemClick(parent: RecyclerView, view: android.view.View, position: Int, id: Long) {
        val item = adapter.getItem(position)
        // Only DirPhonebookListItem rows react; other IDirPhonebook types ignore taps.
        if (item is DirPhonebookListItem) {
            if (actionModeCallback != null) {
                adapter.toggleSelection(position)
            } else {
                DhTrackerSingleton.sendEvent(PhonebookAnalyticItemClick(item))
                // Opens the entry's detail screen and records an analytics event first.
                ActivityUtils.startActivityForResultController(this,
                                                               view,
                                                               DirectoryDetailActivity.getLaunchIntentPhonebook(context, DirDetailType.PhonebookItemType(item)),
                                                               REQUEST_CODE_EDIT)
            }
        }
    }

    override fun onItemLongClick(parent: RecyclerView, view: android.view.View, position: Int, id: Long): Boolean {
        // A long press starts selection only when no mode is open; otherwise it returns false and
        // the press is not consumed.
        if (adapter.getItem(position) is DirPhonebookListItem && actionModeCallback == null) {
            startActionMode()
            // The toggle happens after the mode starts, so the pressed row becomes the first
            // selection.
            adapter.toggleSelection(position)
            return true
        }
        return false
    }

    override fun onMultiSelectItemToggled(pos: Int) {
        val item = adapter.getItem(pos)
        if (item is DirPhonebookListItem) {
            // The presenter receives the whole current selection, not just the toggled row, so
            // deletePhonebookItems can act on it later without arguments.
            presenter.onMultiSelectItemSelected(adapter.getSelectedItems())
        }
    }

    override fun onMultiSelectItemsCleared() {
        presenter.onMultiSelectItemsCleared()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val handled: Boolean
        if (item.itemId == R.id.actionPhonebookEdit) {
            startActionMode()
            handled = true
        } else {
            // Any other item falls back to the base handling.
            handled = super.onOptionsItemSelected(item)
        }
        return handled
    }

    override fun onPhonebookItemNumberClicked(view: android.view.View, item: DirPhonebookListItem) {
        // A tap on a number dials when no mode is open; inside selection mode it toggles that row
        // instead.
        when (actionModeCallback) {
            null -> {
                val intent = DhUtils.actionCall(item.formattedNumber, item.unFormattedNumber, item.extension)
                // The call starts only if some activity can handle the intent.
                if (DhUtils.isIntentAvailable(context, intent)) {
                    ActivityUtils.startActivity(activity, view, intent)
                }
            }
            else -> {
                // If the adapter has no items, position is null and nothing is toggled.
                val position = adapter.items?.indexOf(item)
                position?.let { adapter.toggleSelection(it) }
            }
        }
    }

    override fun setItems(items: List<IDirPhonebook>, selectedItems: List<IDirPhonebook>) {
        adapter.setItems(items, selectedItems)
        // When the presenter pushes a non-empty selection while no mode is open, the action bar is
        // opened to match it.
        if (selectedItems.isNotEmpty() && actionModeCallback == null) {
            startActionMode()
        }
    }

    override fun showProgress(show: Boolean) {
        actionListener?.showProgressIndicator(show)
    }

    private fun showDeleteDialog() {
        // The title depends on the count: for example, 3 selected rows give the multiple-item
        // title, and 1 row gives the single-item title.
        val titleResId = if (adapter.getSelectedItemCount() > 1) {
            R.string.pc_dir_phonebook_delete_title_multiple
        } else {
            R.string.pc_dir_phonebook_delete_title_single
        }

        val builder = AlertDialog.Builder(context)
        builder.setTitle(titleResId)
        builder.setPositiveButton(R.string.pc_dir_phonebook_delete_action_positive) { _, _ ->
            presenter.deletePhonebookItems()
            actionModeCallback?.finishActionMode()
        }
        // A null listener makes the negative button just dismiss the dialog and keep the mode
        // open.
        builder.setNegativeButton(R.string.pc_dir_phonebook_delete_action_negative, null)
        builder.show()
    }

    private fun startActionMode() {
        // view!! needs the controller to be attached and throws otherwise. No subtitle is given,
        // so the action bar shows only the title.
        actionModeCallback = ActionModeCallback().startActionMode(
                view!!, R.menu.pc_dir_phonebook_done_menu, getString(R.string.pc_dir_phonebook_action_mode_title), clickListener = this
        )
    }

    /**
     * The host contract: besides DhBaseActionListener, this controller calls displayError,
     * setSubtitle and showProgressIndicator on it.
     */
    interface ActionListener: DhBaseActionListener
}
