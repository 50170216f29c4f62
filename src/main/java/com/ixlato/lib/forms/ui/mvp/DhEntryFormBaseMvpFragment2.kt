/*
 * Hosts an entry form inside an MVP fragment. The fragment inflates a layout that holds an
 * IDhEntryFormView, and the presenter loads the form and its answers. Form events are relayed to
 * the hosting activity's ActionListener, each tagged with the key from getEntryFormCallbackKey().
 * Activity results, permission results, saved state and back presses are passed straight on to the
 * form view. Because entryFormView is assigned in onCreateView, every method that touches it needs
 * the view to have been created first.
 */
package com.ixlato.lib.forms.ui.mvp

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.R
import com.ixlato.lib.forms.ui.DhEntryFormFragment2
import com.ixlato.lib.forms.ui.FormCallback
import com.ixlato.lib.forms.ui.FormSettings
import com.ixlato.lib.forms.ui.IDhEntryFormView
import com.ixlato.lib.mvp2.view.MvpFragment

abstract class DhEntryFormBaseMvpFragment2<V : DhEntryFormContract.View, P : DhEntryFormContract.Presenter<V>>
  : MvpFragment<V, P>(), DhEntryFormContract.View, FormCallback, DhSoftKeyboardStateHelper.SoftKeyboardStateListener {

  /**
   * Adds error and progress events to the plain form callbacks; these arrive through displayError
   * and showProgress.
   */
  interface ActionListener : DhEntryFormFragment2.ActionListener {

    fun onEntryFormDisplayError(key: String, error: String)

    fun onEntryFormShowProgress(key: String, show: Boolean)
  }

  companion object {

    /**
     * Returns true when the fragment with the given tag did not consume the back press itself.
     */
    @JvmStatic
    fun doNotUseSuperOnBackPressed(fragmentManager: FragmentManager, fragmentTag: String): Boolean {
      // A missing tag, another fragment type or a detached fragment all count as not consumed, so
      // the caller should run its own back handling; only a true from onBackPressed yields false.
      val fragment: Fragment? = fragmentManager.findFragmentByTag(fragmentTag)
      return fragment == null
        || fragment !is DhEntryFormBaseMvpFragment2<*, *>
        || fragment.isDetached()
        || !fragment.onBackPressed()
    }
  }

  lateinit var entryFormView: IDhEntryFormView
    private set
  private var actionListener: ActionListener? = null
  private var keyboardStateHelper: DhSoftKeyboardStateHelper? = null

  override fun displayError(error: String) {
    actionListener?.onEntryFormDisplayError(getEntryFormCallbackKey(), error)
  }

  open fun getContentLayoutId(): Int {
    return R.layout.dh_entry_form_fragment2
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // Restores what saveState wrote into the form view, then starts loading the form and answers
    // through the presenter.
    entryFormView.restoreState(savedInstanceState)
    presenter.getEntryFormAndAnswers()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    entryFormView.onActivityResult(requestCode, resultCode, data)
  }

  override fun onAnswersSaved(savedAnswers: DhFormsImmutableMap) {
    actionListener?.onEntryFormSubmit(getEntryFormCallbackKey(), savedAnswers)
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host activity must implement ActionListener, otherwise this cast throws a
    // ClassCastException; the reference is dropped again in onDetach.
    actionListener = context as ActionListener?
  }

  open fun onBackPressed(): Boolean {
    // Subclasses can override this to add their own handling; doNotUseSuperOnBackPressed relies on
    // the result.
    return entryFormView.onBackPressed()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    val rootView = inflater.inflate(getContentLayoutId(), container, false)
    // The layout from getContentLayoutId must contain a view with this id that implements
    // IDhEntryFormView, or the cast fails.
    entryFormView = rootView.findViewById<View>(R.id.dh_form_entry_form_view) as IDhEntryFormView
    entryFormView.setupView(this, getEntryFormSettings(), this)
    // Watches the root view for the soft keyboard; the listener is removed and the helper released
    // in onDestroyView.
    keyboardStateHelper = DhSoftKeyboardStateHelper(rootView)
    keyboardStateHelper?.addSoftKeyboardStateListener(this)
    return rootView
  }

  @SuppressLint("MissingSuperCall")
  override fun onDestroyView() {
    super.onDestroyView()
    keyboardStateHelper?.removeSoftKeyboardStateListener(this)
    keyboardStateHelper = null
  }

  override fun onDetach() {
    super.onDetach()
    actionListener = null
  }

  override fun onEntryFormCancel() {
    actionListener?.onEntryFormCancel(getEntryFormCallbackKey())
  }

  override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
  }

  override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
    // Answers go to the presenter first; the activity hears of the submit only when onAnswersSaved
    // is called.
    presenter.onFormCompleted(answers)
  }

  override fun onEntryFormTitleChanged(newTile: CharSequence, show: Boolean) {
    actionListener?.onEntryFormTitleChanged(getEntryFormCallbackKey(), newTile, show)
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
    actionListener?.onEntryFormSoftKeyboardOpened(getEntryFormCallbackKey(), false)
  }

  /**
   * The keyboard height in pixels is ignored; the listener only learns that the keyboard is open.
   */
  override fun onSoftKeyboardOpened(pixels: Int) {
    actionListener?.onEntryFormSoftKeyboardOpened(getEntryFormCallbackKey(), true)
  }

  override fun setEntryForm(form: IEntryForm, answers: DhFormsImmutableMap, forceLoad: Boolean) {
    entryFormView.setEntryForm(form, answers, forceLoad)
  }

  override fun showProgress(show: Boolean) {
    actionListener?.onEntryFormShowProgress(getEntryFormCallbackKey(), show)
  }

  abstract fun getEntryFormCallbackKey(): String

  abstract fun getEntryFormSettings(): FormSettings
}
