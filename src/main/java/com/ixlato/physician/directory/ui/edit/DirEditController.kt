/*
 * Shows an editable directory entry as a RecyclerView list with a save button, passing user
 * actions to the presenter and presenter results on to the hosting activity. The DirEditType
 * argument is used both to build the presenter and to pick the subtitle. The activity is held as
 * ActionListener only while the view is attached. Image picking is delegated to DhImageHelper, so
 * activity results, permission results and view state must be forwarded to it.
 */
package com.ixlato.physician.directory.ui.edit

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.component.recycler.DhRecyclerUtils
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.imagehelper.DhImageHelper
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.physician.directory.R
import com.ixlato.physician.directory.ui.edit.adapter.DirEditAdapter
import com.ixlato.physician.directory.ui.edit.adapter.DirEditAdd
import com.ixlato.physician.directory.ui.edit.adapter.DirEditHeader
import com.ixlato.physician.directory.ui.edit.adapter.DirEditItem
import com.ixlato.physician.directory.ui.edit.adapter.DirEditListener
import java.io.File

class DirEditController(args: Bundle) :
        MvpDhBaseController<DirEditContract.View, DirEditContract.Presenter>(args),
        DirEditListener, DirEditContract.View, View.OnClickListener, DhImageHelper.ImageHelperListener {

    companion object {
        private const val EXTRA_TYPE = "extra_type"
        /**
         * The type goes into the args bundle because Conductor rebuilds controllers from their
         * saved args, so the type is still present after recreation.
         */
        fun newInstance(type: DirEditType): DirEditController {
            val args = Bundle()
            args.putParcelable(EXTRA_TYPE, type)
            return DirEditController(args)
        }
    }

    interface ActionListener : DhBaseActionListener {
        fun setSubtitleResId(titleResId: Int)
        fun onDirectoryEntrySaved()
    }

    private val type: DirEditType = args.getParcelable(EXTRA_TYPE)
    private var actionListener: ActionListener? = null
    /**
     * The adapter is created on first use on the main thread, so lazy needs no locking; the
     * controller acts as the item listener.
     */
    val adapter: DirEditAdapter by lazy(LazyThreadSafetyMode.NONE) { DirEditAdapter(context, this) }
    val imageHelper: DhImageHelper by lazy(LazyThreadSafetyMode.NONE) {
        DhImageHelper(this, this, true, 1f)
                .setType(1)
    }

    override fun displayError(error: String) {
        actionListener?.displayError(error)
    }

    override fun createPresenter(): DirEditPresenter {
        return DirEditPresenter.newInstance(type)
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(R.layout.pc_dir_edit_controller, container, false)
        DhRecyclerUtils.bindRecycler(view.findViewById<RecyclerView>(R.id.editRecycler),
                adapter, null, null, null)
        view.findViewById<Button>(R.id.editBtnSave).setOnClickListener(this)
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imageHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The cast throws ClassCastException if the hosting activity does not implement
        // ActionListener.
        actionListener = activity as ActionListener
        // Loading starts from onAttach, so it runs again each time the controller is reattached.
        presenter.getCurrentItems()
        actionListener?.setSubtitleResId(type.subTitleResId)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.editBtnSave -> {
                presenter.onClickSave()
            }
        }
    }

    override fun onEditAddClicked(view: View, item: DirEditAdd) {
        presenter.onClickAddItem(item)
    }

    override fun onEditRemoveClicked(view: View, item: DirEditItem) {
        presenter.onClickRemoveItem(item)
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // Cleared so that callbacks arriving after detach reach no activity.
        actionListener = null
    }

    override fun onEditUploadPhotoClicked(view: View, item: DirEditHeader) {
        // The header item is not used here; the outcome comes back through
        // onImageSelectionCompleted, onImageSelectionError or onImageSelectionLoading.
        imageHelper.startImageFlow()
    }

    override fun onImageSelectionCompleted(file: File) {
        presenter.onImageSelectionCompleted(file)
    }

    override fun onImageSelectionError(message: String) {
        displayError(message)
    }

    override fun onImageSelectionLoading(show: Boolean) {
        actionListener?.showProgressIndicator(show)
    }

    override fun onInputError(position: Int) {
        // Scroll the list to the item whose input is invalid
        view?.let {
            // A zero delay still defers the scroll to a later main-thread message, and the
            // recycler is looked up again inside the post.
            it.postDelayed({
                it.findViewById<RecyclerView>(R.id.editRecycler)?.scrollToPosition(position)
            }, 0L)
        }
    }

    override fun onItemsSaved() {
        DhUtils.closeKeyboard(activity)
        actionListener?.onDirectoryEntrySaved()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        imageHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        // Image helper state travels with the view state, so an image flow in progress survives
        // recreation.
        imageHelper.onRestoreState(savedViewState)
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        imageHelper.onSaveState(outState)
    }

    override fun setItems(items: List<DirEditItem>) {
        // The save button is shown only once items have arrived.
        adapter.addItems(items)
        DhUtils.setViewVisibility(view?.findViewById<Button>(R.id.editBtnSave), true)
    }

    override fun showProgress(show: Boolean) {
        DhUtils.setViewVisibility(view?.findViewById<FrameLayout>(R.id.editLoading), show)
    }
}
