/*
 * Builds the lecture detail screen's view model from a bundled JSON form asset and forwards
 * create, update and delete requests to DhLecturesClient. getEntryForm picks the asset and page
 * title from the view type, keeps only the asset's first section, and pairs that form with the
 * lecture's current answers. Error dialog text comes from DhLectureErrorMessage, built from the
 * same form and answers.
 */
package com.ixlato.lib.lectures.ui.detail

import android.content.Context
import com.ixlato.lib.api2.model.DhBaseApi2Response
import com.ixlato.lib.forms.DhEntryForm
import com.ixlato.lib.forms.DhEntryFormFormSection
import com.ixlato.lib.forms.DhEntryFormPage
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.lectures.R
import com.ixlato.lib.lectures.api.DhLecturesClient
import com.ixlato.lib.lectures.api.responses.DhLecturesResponse
import com.ixlato.lib.lectures.models.DhLecture
import com.ixlato.lib.lectures.utils.DhLectureErrorMessage
import io.reactivex.Observable

class DhLecturesDetailInteractor(private val context: Context) : DhLecturesDetailContract.Interactor {
    private val client = DhLecturesClient()

    override fun createLecture(newLecture: DhLecture): Observable<DhLecturesResponse> {
        return client.createLecture(newLecture)
    }

    override fun deleteLecture(id: String): Observable<DhBaseApi2Response> {
        return client.deleteLecture(id)
    }

    override fun getEntryForm(lecture: DhLecture, viewType: DhLecturesDetailController.Type): Observable<DhLecturesDetailContract.ViewModel> {
        val jsonEntryForm: String
        val entryFormTitle: String

        // UPDATE and CREATE load the same edit asset and differ only in title, while DETAIL loads
        // the read-only asset and shows the lecture's own title.
        when (viewType) {
            DhLecturesDetailController.Type.UPDATE -> {
                jsonEntryForm = "lecture_edit.json"
                entryFormTitle = context.getString(R.string.dh_lecture_title_update_lecture)
            }

            DhLecturesDetailController.Type.CREATE -> {
                jsonEntryForm = "lecture_edit.json"
                entryFormTitle = context.getString(R.string.dh_lecture_title_add_lecture)
            }

            DhLecturesDetailController.Type.DETAIL -> {
                jsonEntryForm = "lecture_detail.json"
                entryFormTitle = lecture.title
            }
        }

        // This runs when getEntryForm is called, not on subscription, because Observable.just
        // takes a value that already exists, so the asset is read on the caller's thread.
        val originalEntryForm = DhFormBuilderSingleton.getInstance()
                .getEntryFormFromAsset(context.applicationContext, jsonEntryForm)
        // The !! throws if the asset cannot be loaded, and the cast fails if its first section is
        // not a DhEntryFormFormSection.
        val originalPage = originalEntryForm!!.pages[0]
        val section = originalPage.sections[0] as DhEntryFormFormSection

        // The form is rebuilt as a single page so the chosen title replaces the asset's page
        // title, and any other pages or sections are dropped.
        val entryForm = DhEntryForm.Builder()
                .addPage(DhEntryFormPage.Builder()
                        .title(entryFormTitle)
                        .addSection(section)
                        .build())
                .build()

        val answers = lecture.toFormAnswers()

        return Observable.just(DhLecturesDetailContract.ViewModel(lecture, answers, entryForm))
    }

    override fun getErrorDialogMessage(form: IEntryForm, answers: DhFormsImmutableMap): Observable<String> {
        // Wrapping the context and mapping defers building the message until subscription, so it
        // runs on the subscriber's scheduler and any exception reaches onError.
        return Observable.just(context)
                .map { context ->
                    DhLectureErrorMessage(context, form, answers).create()
                }
    }

    override fun updateLecture(newLecture: DhLecture): Observable<DhLecturesResponse> {
        return client.updateLecture(newLecture)
    }
}
