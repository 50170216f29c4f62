/*
 * Declares the contract for the lecture detail screen: what the view must show, what the presenter
 * does, and which interactor calls return Rx streams. The presenter calls the interactor for the
 * form model, for create, update and delete requests, and for error messages. It reports results
 * back through the view methods. ViewModel carries the lecture, its answers and the form together,
 * and can be written to and read from a Parcel.
 */
package com.ixlato.lib.lectures.ui.detail

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.ixlato.lib.forms.DhEntryForm
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.ui.mvp.DhEntryFormContract
import com.ixlato.lib.lectures.api.responses.DhLecturesResponse
import com.ixlato.lib.lectures.models.DhLecture

import io.reactivex.Observable

class DhLecturesDetailContract {
    interface View : DhEntryFormContract.View {
        fun exitActivity()
        fun evaluationClicked()
        fun setLecture(newLecture: DhLecture, viewType: DhLecturesDetailController.Type)
        fun deletedLecture()
        fun onLectureRequiredError(errorMessage: String)
    }

    interface Presenter : DhEntryFormContract.Presenter<View> {
        fun createLecture(lecture: DhLecture)
        fun deleteLecture(lectureId: String)
        fun updateLecture(lecture: DhLecture)
        fun setNewLecture(newLecture: DhLecture)
        fun getErrorDialogMessage(answers: DhFormsImmutableMap)
    }

    interface Interactor {
        /**
         * Emits one ViewModel bundling the lecture, its answers and the entry form for the given
         * screen type.
         */
        fun getEntryForm(lecture: DhLecture, viewType: DhLecturesDetailController.Type): Observable<ViewModel>
        fun createLecture(lecture: DhLecture): Observable<DhLecturesResponse>
        fun updateLecture(lecture: DhLecture): Observable<DhLecturesResponse>
        fun deleteLecture(lectureId: String): Observable<DhBaseApi2Response>
        /**
         * Builds the text of an error message from the form and the answers the user tried to
         * submit.
         */
        fun getErrorDialogMessage(entryForm: IEntryForm, answers: DhFormsImmutableMap): Observable<String>
    }

    /**                 Sub-Models                  **/
    data class ViewModel(
        val code: DhLecture,
        val answers: DhFormsImmutableMap,
        val entryForm: IEntryForm
    ): Parcelable {
        /**
         * Reads the fields back in the same order writeToParcel wrote them: lecture, answers
         * string, form. If that order changes on one side and not the other, the wrong types are
         * read. The answers map is rebuilt from its string form.
         */
        constructor(source: Parcel) : this(
            source.readParcelable<DhLecture>(DhLecture::class.java.classLoader),
            DhFormsImmutableMap(source.readString()),
            source.readParcelable<DhEntryForm>(DhEntryForm::class.java.classLoader)
        )

        /**
         * Zero because no file descriptors are written.
         */
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(code, 0)
            // The answers map is stored as its string form
            dest.writeString(answers.toString())
            dest.writeParcelable(entryForm, 0)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ViewModel> = object : Parcelable.Creator<ViewModel> {
                override fun createFromParcel(source: Parcel): ViewModel = ViewModel(source)
                override fun newArray(size: Int): Array<ViewModel?> = arrayOfNulls(size)
            }
        }
    }
}
