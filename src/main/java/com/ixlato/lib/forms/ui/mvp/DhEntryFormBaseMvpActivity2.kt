/*
 * Base screen that shows one entry form inside an MVP activity and wires the form view, the
 * presenter and the activity lifecycle together. onCreate configures the form view with the
 * subclass's settings and this activity as callback, restores saved state, starts listening for
 * the soft keyboard and asks the presenter for the form and its answers. The presenter answers
 * through setEntryForm and showProgress, and a submitted form goes back to the presenter through
 * onEntryFormSubmit. Activity results, permission results, back presses and state saving are all
 * passed on to the form view.
 */
package com.ixlato.lib.forms.ui.mvp

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.ui.FormCallback
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.IDhEntryFormView
import com.ixlato.lib.mvp2.view.MvpDhBaseActivity

abstract class DhEntryFormBaseMvpActivity2<V : DhEntryFormContract.View, P : DhEntryFormContract.Presenter<V>> :
    MvpDhBaseActivity<V, P>(), DhEntryFormContract.View, FormCallback,
    DhSoftKeyboardStateHelper.SoftKeyboardStateListener {

    /**
     * Assigned only in onCreate; reading it earlier throws, since it is lateinit.
     */
    lateinit var entryFormView: IDhEntryFormView
        private set

    private lateinit var subtitle: View

    private var keyboardStateHelper: DhSoftKeyboardStateHelper? = null
    abstract fun getEntryFormSettings(): FormSettings

    override fun getContentLayoutId(): Int {
        return R.layout.dh_form_entry_activity2
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is passed on unfiltered after the base class has handled it.
        entryFormView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // The form view gets the first chance at the back press; the default behaviour runs only
        // when it returns false.
        if (!entryFormView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subtitle = findViewById(R.id.dh_include_subtitle_view)

        entryFormView = findViewById<View>(R.id.dh_form_entry_form_view) as IDhEntryFormView
        // Setup comes before restoring state and before the presenter is asked for data, so the
        // view is configured by the time a form arrives.
        entryFormView.setupView(this, getEntryFormSettings(), this)

        entryFormView.restoreState(savedInstanceState)
        keyboardStateHelper = DhSoftKeyboardStateHelper(rootView)
        keyboardStateHelper?.addSoftKeyboardStateListener(this)

        // Runs on every creation, including a recreate where state was just restored.
        presenter.getEntryFormAndAnswers()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is unregistered and the helper dropped so keyboard events no longer reach a
        // destroyed activity.
        keyboardStateHelper?.removeSoftKeyboardStateListener(this)
        keyboardStateHelper = null
    }


    /**
     * Does nothing here; because override members stay open, a subclass can react to missing
     * required answers.
     */
    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
    }

    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        presenter.onFormCompleted(answers)
    }

    override fun onEntryFormTitleChanged(newTile: CharSequence, show: Boolean) {
        // The subtitle view is shown or hidden according to show, whatever the text is.
        setSubtitle(newTile)
        DhUtils.setViewVisibility(subtitle, show)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        entryFormView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        entryFormView.saveState(outState)
    }

    override fun onSoftKeyboardClosed() {
        DhUtils.setViewVisibility(toolbarHelper.view, true)
    }

    override fun onSoftKeyboardOpened(pixels: Int) {
        // The toolbar is hidden while the keyboard is open; the keyboard height is ignored.
        DhUtils.setViewVisibility(toolbarHelper.view, false)
    }

    override fun setEntryForm(form: IEntryForm, answers: DhFormsImmutableMap, forceLoad: Boolean) {
        entryFormView.setEntryForm(form, answers, forceLoad)
    }

    override fun showProgress(show: Boolean) {
        toolbarHelper.showProgress(show)
        // Progress drives both the toolbar indicator and the full-screen loading view.
        DhUtils.setViewVisibility(loadingFullScreen, show)
    }
}
