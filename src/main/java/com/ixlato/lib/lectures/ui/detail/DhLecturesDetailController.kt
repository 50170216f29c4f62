/*
 * Shows one lecture in an entry form in one of three modes, read from the arguments bundle
 * together with the lecture item. The presenter is built from that lecture and mode. A submitted
 * form comes back through setLecture, which creates the lecture, starts an evaluation, or asks to
 * confirm an update, depending on the mode. The host activity is reached through a listener that
 * is held only while the view is attached. Editing opens another detail screen in UPDATE mode for
 * a result, and that result either closes this screen or replaces the shown lecture.
 */
package com.ixlato.lib.lectures.ui.detail

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.ui.FormButtonType
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.mvp.DhEntryFormBaseMvpController2
import com.ixlato.lib.lectures.R
import com.ixlato.lib.lectures.models.DhLecture
import com.ixlato.lib.lectures.ui.lectures.recycler.DhLecturesListItem
import com.ixlato.lib.lectures.utils.DhLectureErrorMessage

class DhLecturesDetailController(args: Bundle) :
    DhEntryFormBaseMvpController2<DhLecturesDetailContract.View, DhLecturesDetailContract.Presenter>(args),
    DhLecturesDetailContract.View {

    /*                  Constants                       */
    enum class Type {
        /**
         * DETAIL is read-only and offers evaluation; UPDATE edits and can delete; CREATE adds a
         * new lecture.
         */
        DETAIL,
        UPDATE,
        CREATE
    }

    /*                   Companions                        */
    companion object {
        /**
         * EXTRA_LECTURE is also the key read from the edit screen's result intent.
         */
        const val EXTRA_LECTURE = "extra_lecture"
        const val EXTRA_VIEW_TYPE = "extra_view_type"

        /**
         * onActivityResult tells these request codes apart.
         */
        const val EDIT_REQUEST_CODE = 1234
        const val EVALUATE_REQUEST_CODE = 1235

        @JvmStatic
        fun newInstance(lecture: DhLecturesListItem, viewType: Type): DhLecturesDetailController {
            val bundle = Bundle().apply {
                putParcelable(EXTRA_LECTURE, lecture)
                // The enum is stored as Serializable and cast back to Type in init.
                putSerializable(EXTRA_VIEW_TYPE, viewType)
            }
            return DhLecturesDetailController(bundle)
        }
    }

    /*                  Fields                           */
    private var lecture: DhLecturesListItem
    /**
     * Non-null only between onAttach and onDetach; the safe calls drop any callback made outside
     * that window.
     */
    private var detailActionListener: DetailActivityListener? = null
    private var viewType: Type = Type.DETAIL

    /**
     *
     * LifeCycle
     *
     */
    init {
        lecture = args.getParcelable(EXTRA_LECTURE)
        viewType = args.getSerializable(EXTRA_VIEW_TYPE) as Type

        // The menu is shown for a custom lecture in DETAIL mode, or for any lecture in UPDATE
        // mode; CREATE never gets one. For example, a non-custom lecture in DETAIL mode gets no
        // edit menu.
        setHasOptionsMenu(( /* CHECK IF DETAIL AND IS CUSTOM */ viewType == Type.DETAIL && lecture.isCustom()) || /* CHECK IF UPDATE */ viewType == Type.UPDATE)

    }
    override fun onAttach(view: android.view.View) {
        // This throws ClassCastException if the host activity does not implement
        // DetailActivityListener.
        detailActionListener = activity as DetailActivityListener
        super.onAttach(view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, such as a cancelled edit, are ignored.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            EVALUATE_REQUEST_CODE -> {
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            }
            EDIT_REQUEST_CODE -> {
                // An edit result without an intent closes this screen with RESULT_OK. With an
                // intent, its lecture replaces the field and is passed to the presenter.
                if (data == null) {
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                } else {
                    lecture = data.getParcelableExtra(EXTRA_LECTURE)
                    presenter.setNewLecture(lecture.lecture)
                }
            }
        }
    }

    override fun onDetach(view: android.view.View) {
        detailActionListener = null
        super.onDetach(view)
    }

    /**                  Contract                            */
    override fun deletedLecture() {
        // Passes null rather than the current item, unlike exitActivity.
        detailActionListener?.exitActivity(null)
    }

    override fun evaluationClicked() {
        detailActionListener?.onEvaluationClicked(lecture.lecture)
    }


    override fun exitActivity() {
        detailActionListener?.exitActivity(lecture)
    }

    override fun setLecture(newLecture: DhLecture, viewType: Type) {
        // Only the lecture changes; the completed flag is kept from the previous item.
        lecture = DhLecturesListItem(newLecture, lecture.completed)
        when (viewType) {
            Type.CREATE -> {
                presenter.createLecture(newLecture)
            }
            Type.DETAIL -> {
                evaluationClicked()
            }
            Type.UPDATE -> {
                showUpdateDialog(newLecture)
            }
        }
    }

    override fun onLectureRequiredError(errorMessage: String) {
        DhLectureErrorMessage.createErrorDialog(context, errorMessage)

    }

    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
        super.onEntryFormRequiredError(answersTriedToSubmit)
        // The rejected answers go to the presenter so it can build the error message text.
        presenter.getErrorDialogMessage(answersTriedToSubmit)
    }

    /**************** Options, Dialog ****************/
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // DETAIL offers edit, UPDATE offers delete, and CREATE adds no items.
        when (viewType) {
            Type.DETAIL -> inflater.inflate(R.menu.dh_lectures_edit_lecture, menu)
            Type.UPDATE -> inflater.inflate(R.menu.dh_lectures_delete_lecture, menu)
            Type.CREATE -> {}
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Opens this screen again in UPDATE mode; its result arrives under EDIT_REQUEST_CODE.
            R.id.dh_lectures_edit_lecture -> startActivityForResult(
                DhLecturesDetailActivity.getLaunchIntent(context, lecture, Type.UPDATE),
                EDIT_REQUEST_CODE
            )

            R.id.dh_lectures_delete_lecture -> showDeleteDialog(lecture.getId())
        }
        // Returns true for every item, including ids not matched above.
        return true
    }

    /**                 Configuration                    */

    override fun createPresenter(): DhLecturesDetailPresenter {
        return DhLecturesDetailPresenter.newInstance(context, lecture.lecture, viewType)
    }

    override fun getEntryFormSettings(): FormSettings {
        // A completed lecture gets no button unless it is being updated. For example, completed
        // with DETAIL gives NONE, and completed with UPDATE gives SINGLE.
        val buttonType =
            if (lecture.completed && viewType != Type.UPDATE) FormButtonType.NONE
            else FormButtonType.SINGLE

        val buttonText = when (viewType) {
            Type.UPDATE -> context.getString(R.string.dh_lecture_btn_update_lecture)
            Type.DETAIL -> context.getString(R.string.dh_lecture_btn_evaluate)
            Type.CREATE -> context.getString(R.string.dh_lecture_btn_add_lecture)
        }
        // Only DETAIL mode disables the form fields.
        val shouldDisableForm = viewType == Type.DETAIL

        return FormSettings(buttonType,
            false,
            buttonText,
            buttonText,
            "",
            "",
            shouldDisableForm,
            ContextCompat.getColor(context, R.color.dh_color_divider),
            ContextCompat.getColor(context, R.color.dh_forms_section_color),
            ContextCompat.getColor(context, R.color.dh_text_color_primary),
            R.drawable.dh_forms_section_expand_down)
    }

    override fun getEntryFormCallbackKey(): String {
        // The mode name, for example "UPDATE", serves as the key.
        return viewType.name
    }

    /**              Helpers                   */
    fun showDeleteDialog(lectureId: String) {
        val dialog = AlertDialog.Builder(context)
        dialog.setTitle(context.getString(R.string.dh_lecture_delete_lecture))
        dialog.setMessage(context.getString(R.string.dh_lecture_delete_msg_body))
        // Deletion happens only on the positive button; the negative button has no listener, so it
        // only dismisses.
        dialog.setPositiveButton(context.getString(R.string.dh_lecture_ok)) { dialogInterface: DialogInterface, i: Int ->
            presenter.deleteLecture(lectureId)
        }
        dialog.setNegativeButton(context.getString(R.string.dh_lecture_cancel), null)
        dialog.show()
    }
    fun showUpdateDialog(newLecture: DhLecture) {
        val dialog = AlertDialog.Builder(context)
        dialog.setTitle(context.getString(R.string.dh_lecture_update_lecture))
        dialog.setMessage(context.getString(R.string.dh_lecture_update_msg_body))
        // The new lecture is sent for update only after the user confirms.
        dialog.setPositiveButton(context.getString(R.string.dh_lecture_ok)) { dialogInterface: DialogInterface, i: Int ->
            presenter.updateLecture(newLecture)
        }
        dialog.setNegativeButton(context.getString(R.string.dh_lecture_cancel), null)
        dialog.show()
    }

    /**                 Interfaces */
    interface DetailActivityListener {
        /**
         * Receives null after a delete, and the current item when exitActivity is called.
         */
        fun exitActivity(lecture: DhLecturesListItem?)
        fun onEvaluationClicked(lecture: DhLecture)
        fun showError(error: String)
    }
}
