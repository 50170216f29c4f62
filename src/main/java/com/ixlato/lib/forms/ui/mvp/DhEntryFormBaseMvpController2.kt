/*
 * Controller version of the entry form screen, which reports to its host activity instead of
 * drawing its own chrome. inflateView creates and configures the form view, and onPostCreateView
 * starts keyboard tracking. onAttach takes the host activity as ActionListener and asks the
 * presenter for the form. Errors, progress, title changes, keyboard state, cancel and saved
 * answers go to that listener, each tagged with getEntryFormCallbackKey. A submitted form goes to
 * the presenter, and the saved answers reach the host through onAnswersSaved. Because the listener
 * is cleared in onDetach, events that arrive while the controller is detached are dropped.
 */
package com.ixlato.lib.forms.ui.mvp

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.ui.DhEntryFormController2
import com.ixlato.lib.forms.ui.FormCallback
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.IDhEntryFormView
import com.ixlato.lib.mvp2.view.MvpDhBaseController

abstract class DhEntryFormBaseMvpController2<V : DhEntryFormContract.View, P : DhEntryFormContract.Presenter<V>> :
    MvpDhBaseController<V, P>, DhEntryFormContract.View, FormCallback,
    DhSoftKeyboardStateHelper.SoftKeyboardStateListener {

    lateinit var entryFormView: IDhEntryFormView
        private set

    /**
     * Set in onAttach and cleared in onDetach; every use goes through ?. so calls made while it is
     * null do nothing.
     */
    private var actionListener: ActionListener? = null

    private var keyboardStateHelper: DhSoftKeyboardStateHelper? = null

    constructor() : super()

    constructor(args: Bundle) : super(args)

    abstract fun getEntryFormSettings(): FormSettings
    /**
     * Sent with every listener call, so one host activity can tell several forms apart.
     */
    abstract fun getEntryFormCallbackKey() : String

    open fun getContentLayoutId(): Int {
        return R.layout.dh_entry_form_controller2
    }

    override fun displayError(error: String) {
        actionListener?.onEntryFormDisplayError(getEntryFormCallbackKey(), error)
    }

    override fun handleBack(): Boolean {
        // The form view is asked first; only when it does not consume the back press does the base
        // controller handle it.
        if (onBackPressed()) {
            return true
        }
        return super.handleBack()
    }

    override fun inflateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup): View {
        // attachToRoot is false because the base controller attaches the returned view itself.
        val view = layoutInflater.inflate(getContentLayoutId(), viewGroup, false)
        entryFormView = view.findViewById<View>(R.id.dh_form_entry_form_view) as IDhEntryFormView
        // The form view is initialised here, which onRestoreViewState and onSaveViewState rely on
        // when they call it.
        entryFormView.setupView(this, getEntryFormSettings(), this)
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        entryFormView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAnswersSaved(savedAnswers: DhFormsImmutableMap) {
        // The host receives the answers as saved, not the raw answers that were submitted.
        actionListener?.onEntryFormSubmit(getEntryFormCallbackKey(), savedAnswers)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The host activity must implement ActionListener; otherwise this cast throws.
        actionListener = activity as ActionListener
        // Runs on each attach, so re-attaching requests the form and answers again.
        presenter.getEntryFormAndAnswers()
    }

    open fun onBackPressed(): Boolean {
        return entryFormView.onBackPressed()
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        // The helper is created per view in onPostCreateView and released here, so each new view
        // gets a fresh one.
        keyboardStateHelper?.removeSoftKeyboardStateListener(this)
        keyboardStateHelper = null
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        actionListener = null
    }

    override fun onEntryFormCancel() {
        actionListener?.onEntryFormCancel(getEntryFormCallbackKey())
    }

    /**
     * Does nothing here, just like the activity version; a subclass may override it.
     */
    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
    }

    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        presenter.onFormCompleted(answers)
    }

    override fun onEntryFormTitleChanged(newTile: CharSequence, show: Boolean) {
        actionListener?.onEntryFormTitleChanged(getEntryFormCallbackKey(), newTile, show)
    }

    override fun onPostCreateView(view: View, container: ViewGroup) {
        super.onPostCreateView(view, container)

        keyboardStateHelper = DhSoftKeyboardStateHelper(view)
        keyboardStateHelper?.addSoftKeyboardStateListener(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        entryFormView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        entryFormView.restoreState(savedViewState)
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        entryFormView.saveState(outState)
    }

    override fun onSoftKeyboardClosed() {
        // Opening and closing use the same listener method with a flag, and the keyboard height is
        // not passed on.
        actionListener?.onEntryFormSoftKeyboardOpened(getEntryFormCallbackKey(), false)
    }

    override fun onSoftKeyboardOpened(pixels: Int) {
        actionListener?.onEntryFormSoftKeyboardOpened(getEntryFormCallbackKey(), true)
    }

    override fun setEntryForm(
        form: IEntryForm,
        answers: DhFormsImmutableMap, forceLoad: Boolean
    ) {
        entryFormView.setEntryForm(form, answers, forceLoad)
    }

    override fun showProgress(show: Boolean) {
        // The controller shows no progress itself; the host decides how to display it.
        actionListener?.onEntryFormShowProgress(getEntryFormCallbackKey(), show)
    }

    /**
     * Contract the host activity implements; it adds error and progress events to those of
     * DhEntryFormController2.ActionListener.
     */
    interface ActionListener : DhEntryFormController2.ActionListener {
        fun onEntryFormDisplayError(key: String, error: String)
        fun onEntryFormShowProgress(key: String, show: Boolean)
    }
}
