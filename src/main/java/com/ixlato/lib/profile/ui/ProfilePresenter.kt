/*
 * Loads a profile form and its answers for the view and saves edited answers back through
 * DhProfileProvider. The form and the answers each come from ProfileParams when supplied, or from
 * the provider otherwise. The two are zipped into one ViewData, which is kept in memory and in the
 * saved-state bundle so a restarted view is filled without reloading. On completion, answers are
 * saved, optionally synced, and reported to the view.
 */
package com.ixlato.lib.profile.ui

import android.os.Bundle
import com.ixlato.lib.forms.DhFormBuilderSingleton
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.mvp2.Mvp
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2
import com.ixlato.lib.profile.DhProfileProvider
import com.ixlato.lib.profile.ProfileType
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * See [ProfileContract.Presenter]
 */
class ProfilePresenter(
    private val params: ProfileParams,
    private val provider: DhProfileProvider,
    schedulerRx2: IObservableSchedulerRx2,
    errorHandler: Mvp.ErrorHandler
) : BasePresenterRx2<ProfileContract.View>(schedulerRx2, errorHandler), ProfileContract.Presenter {
    // Save off the view data in memory so that we don't need to retrieve it if the view is restarted.
    private var viewData: ProfileContract.ViewData? = null

    /**
     * Answers supplied in params take priority; the provider is queried by profileId only when
     * params.answers is null.
     */
    private fun getAnswers(): Single<DhFormsImmutableMap> {
        return params.answers?.let { Single.just<DhFormsImmutableMap>(it) }
            ?: provider.getProfile(params.profileId)
    }

    private fun getAnswersAndForm() {
        view.showProgress(true)
        // zip emits only after both the form and the answers succeed; if either fails, the error
        // branch runs.
        val disposable = Single.zip(
            getForm(), getAnswers(),
            BiFunction { form: IEntryForm, answers: DhFormsImmutableMap ->
                ProfileContract.ViewData(form, answers)
            })
            .compose(scheduler.scheduleSingle())
            .subscribe(
                {
                    // This cache is what getViewData and saveState reuse.
                    viewData = it
                    view.setEntryForm(it.form, it.answers, false)
                    view.showProgress(false)
                },
                {
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                })
        addDisposable(disposable)
    }

    private fun getForm(): Single<IEntryForm> {
        // A form supplied in params is used as is. Otherwise the provider's JSON is chosen by
        // profile type and parsed, and the !! makes a null parse result fail inside map, which
        // reaches the error branch.
        return params.entryForm?.let { Single.just(it) }
            ?: provider.let {
                when (params.type) {
                    ProfileType.SETTINGS -> it.getSettingsEntryForm(params.profileId)
                    ProfileType.SETUP -> it.getSetupEntryForm(params.profileId)
                }
            }.map {
                DhFormBuilderSingleton.getInstance().getEntryFormFromJson(it)!!
            }
    }

    /**
     * Cached data is shown immediately; only when nothing is cached does a load start.
     */
    private fun getViewData() = viewData?.let {
        view.setEntryForm(it.form, it.answers, false)
    }
        ?: getAnswersAndForm()

    /**
     * When viewData is null this falls through to getViewData, which checks the cache again and
     * then loads.
     */
    override fun getEntryFormAndAnswers() = viewData?.let { view.setEntryForm(it.form, it.answers, false) } ?: getViewData()

    override fun onFormCompleted(newAnswers: DhFormsImmutableMap) {
        view.showProgress(true)
        val disposable = provider.saveProfile(params.profileId, newAnswers)
            .compose(scheduler.scheduleCompletable())
            .subscribe(
                {
                    // Syncing happens only after the save completes successfully.
                    if (params.syncProfile) {
                        provider.syncProfile()
                    }
                    view.onAnswersSaved(newAnswers)
                    view.showProgress(false)
                },
                {
                    view.displayError(errorHandler.onError(it))
                    view.showProgress(false)
                })
        addDisposable(disposable)
    }

    /*
        ============================================================
            Activity/fragment lifecycle
        ============================================================
    */
    override fun restoreState(savedState: Bundle) {
        super.restoreState(savedState)
        // If the bundle holds no cached data, viewData becomes null and the next request loads
        // again.
        viewData = savedState.getParcelable(
            OUT_STATE_VIEW_DATA
        )
    }

    override fun saveState(outState: Bundle) {
        super.saveState(outState)
        // Nothing is written until data has loaded.
        viewData?.let { outState.putParcelable(OUT_STATE_VIEW_DATA, it) }
    }

    companion object {
        private const val OUT_STATE_VIEW_DATA = "out_state_profile_view_data"
    }
}
