/*
 * Drives the lecture detail screen, forwarding user actions to the interactor and its results to
 * the view on the scheduler's threads. Every call to a load, create, update or delete method shows
 * progress first and hides it in both the success and error branches. Errors go through the error
 * handler before they reach the view. getEntryFormAndAnswers must succeed before
 * getErrorDialogMessage can do anything, because it stores the form that the error message needs.
 */
package com.ixlato.lib.lectures.ui.detail

import android.content.Context
import com.ixlato.lib.api2.error.DhApi2RxErrorHandler
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.lectures.models.DhLecture
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.disposables.Disposable

class DhLecturesDetailPresenter(
        private var lecture: DhLecture,
        private val viewType: DhLecturesDetailController.Type,
        private val interactor: DhLecturesDetailContract.Interactor,
        errorHandler: Mvp.ErrorHandler,
        scheduler: IObservableSchedulerRx2
) : BasePresenterRx2<DhLecturesDetailContract.View>(scheduler, errorHandler), DhLecturesDetailContract.Presenter {
    companion object {
        /**
         * Production wiring creates the real interactor, the API error handler and a scheduler
         * that subscribes on IO and observes on the Android main thread; the second overload lets
         * callers inject these.
         */
        fun newInstance(context: Context,
                        lecture: DhLecture,
                        viewType: DhLecturesDetailController.Type): DhLecturesDetailPresenter {
            return DhLecturesDetailPresenter(
                    lecture,
                    viewType,
                    DhLecturesDetailInteractor(context),
                    DhApi2RxErrorHandler(),
                    IObservableSchedulerRx2.subscribeIoObserveAndroidMain())
        }
        fun newInstance(lecture: DhLecture,
                        viewType: DhLecturesDetailController.Type,
                        interactor: DhLecturesDetailContract.Interactor,
                        errorHandler: Mvp.ErrorHandler,
                        scheduler: IObservableSchedulerRx2): DhLecturesDetailPresenter {
            return DhLecturesDetailPresenter(
                    lecture,
                    viewType,
                    interactor,
                    errorHandler,
                    scheduler)
        }
    }

    /**
     * Null until the first successful getEntryFormAndAnswers, then replaced on each reload.
     */
    private var model: DhLecturesDetailContract.ViewModel? = null

    /**
     * On success the view is told to exit before progress is hidden, so showProgress(false) may
     * reach a view that is already closing.
     */
    override fun createLecture(lecture: DhLecture) {
        view.showProgress(true)

        interactor.createLecture(lecture)
                .compose(scheduler.schedule())
                .subscribe({ _ ->
                    view.exitActivity()
                    view.showProgress(false)
                }, { e ->
                    view.displayError(errorHandler.onError(e))
                    view.showProgress(false)
                })
                .addDisposable()
    }

    override fun deleteLecture(id: String) {
        view.showProgress(true)

        interactor.deleteLecture(id)
                .compose(scheduler.schedule())
                .subscribe({ _ ->
                    view.deletedLecture()
                    view.showProgress(false)
                }, { e ->
                    view.displayError(errorHandler.onError(e))
                    view.showProgress(false)
                })
                .addDisposable()
    }

    override fun getEntryFormAndAnswers() {
        view.showProgress(true)

        // Uses the current lecture field, which setNewLecture can replace before calling this
        // again.
        interactor.getEntryForm(lecture, viewType)
                .compose(scheduler.schedule())
                .subscribe(
                        { model ->
                            this.model = model
                            view.setEntryForm(model.entryForm, model.answers, true)
                            view.showProgress(false)
                        },
                        { e ->
                            view.displayError(errorHandler.onError(e))
                            view.showProgress(false)
                        })
                .addDisposable()
    }

    override fun getErrorDialogMessage(answers: DhFormsImmutableMap) {
        // If no form has loaded yet, this returns silently and the view gets no callback.
        if (model == null) { return }

        view.showProgress(true)

        interactor.getErrorDialogMessage(model!!.entryForm, answers)
                .compose(scheduler.schedule())
                .subscribe({ msg ->
                    view.onLectureRequiredError(msg)
                    view.showProgress(false)
                }, { e ->
                    view.displayError(errorHandler.onError(e))
                    view.showProgress(false)
                })
                .addDisposable()
    }

    /**
     * Nothing is saved here. The answers are converted to JSON, then to a DhLecture, and handed
     * back to the view together with the view type, so the view chooses the next call.
     */
    override fun onFormCompleted(newAnswers: DhFormsImmutableMap) {
        val lectureJson = newAnswers.toJsonObject()
        val newLecture = DhLecture.fromFormAnswers(lectureJson)
        view.setLecture(newLecture, viewType)
    }

    /**
     * Replacing the lecture and reloading makes the form show the new lecture's answers and, in
     * DETAIL mode, its title.
     */
    override fun setNewLecture(newLecture: DhLecture) {
        lecture = newLecture
        getEntryFormAndAnswers()
    }

    override fun updateLecture(lecture: DhLecture) {
        view.showProgress(true)

        interactor.updateLecture(lecture)
                .compose(scheduler.schedule())
                .subscribe({ _ ->
                    view.exitActivity()
                    view.showProgress(false)
                }, { e ->
                    view.displayError(errorHandler.onError(e))
                    view.showProgress(false)
                })
                .addDisposable()
    }

    /**
     * An extension with receiver Disposable compiles to a method taking a Disposable, the same JVM
     * signature as the base addDisposable(Disposable), so it needs a different JVM name. Calling
     * .addDisposable() on a subscription hands it to the base presenter.
     */
    @JvmName("addDisposableExt")
    private fun Disposable.addDisposable() = addDisposable(this)
}
