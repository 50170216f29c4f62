/*
 * Embeds the same entry form view in a controller instead of an activity, taking the form, the
 * settings, the answers JSON and a screen key from its args Bundle. The view is inflated and set
 * up in inflateView, receives the form in onAttach, and has its state saved and restored with the
 * controller's view state. Form callbacks, keyboard changes and back presses are relayed to the
 * hosting activity, which must implement ActionListener. Each relayed call is tagged with the key,
 * so one activity can tell several controllers apart.
 */
package com.ixlato.lib.forms.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixlato.lib.component.ui.DhBaseController
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper.SoftKeyboardStateListener
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.R

/**
 * Controller that requests the user to enter forms answers.
 */
class DhEntryFormController2(args: Bundle) : DhBaseController(args), FormCallback,
        SoftKeyboardStateListener {

    /**
     * This interface is implemented by the host activity, and every call carries the controller's
     * key.
     */
    interface ActionListener {
        fun onEntryFormCancel(key: String)
        fun onEntryFormSubmit(key: String, answers: DhFormsImmutableMap)
        fun onEntryFormTitleChanged(key: String, newTile: CharSequence, show: Boolean)
        /**
         * This is called both when the keyboard opens (true) and when it closes (false).
         */
        fun onEntryFormSoftKeyboardOpened(key: String, isKeyboardOpen: Boolean)
    }

    companion object {
        private const val EXTRA_ENTRY_FORM = "extra_entry_form"
        private const val EXTRA_ANSWERS = "extra_answers"
        private const val EXTRA_SETTINGS = "extra_settings"
        private const val EXTRA_KEY = "extra_key"

        /**
         * Builds the args Bundle that the property initializers below check; the answers are
         * stored as JSON text.
         */
        @JvmStatic
        fun newInstance(form: IEntryForm, answers: DhFormsImmutableMap,
                        settings: FormSettings, key: String): DhEntryFormController2 {
            val args = Bundle()
            args.putParcelable(EXTRA_ENTRY_FORM, form)
            args.putParcelable(EXTRA_SETTINGS, settings)
            args.putString(EXTRA_ANSWERS, answers.toJsonString())
            args.putString(EXTRA_KEY, key)
            return DhEntryFormController2(args)
        }
    }

    private var actionListener: ActionListener? = null
    /**
     * Each required arg is read at construction, and a missing one throws
     * IllegalArgumentException, so a bad Bundle fails at once instead of on first use.
     */
    private val form: IEntryForm = args.getParcelable(EXTRA_ENTRY_FORM)
            ?: throw IllegalArgumentException("Error you need to pass in the entry from")
    private val settings: FormSettings = args.getParcelable(EXTRA_SETTINGS)
            ?: throw IllegalArgumentException("Error you need to pass in the settings")
    /**
     * A null answers string takes the elvis branch and throws; unlike the activity, there is no
     * fallback to an empty object.
     */
    private val answers: DhFormsImmutableMap = args.getString(EXTRA_ANSWERS)?.let {
        DhFormsImmutableMap(it)
    } ?: throw IllegalArgumentException("Error you need to pass in answers as json")
    private val key = args.getString(EXTRA_KEY)
            ?: throw IllegalArgumentException("Error you need to pass in the screen key")
    private var keyboardStateHelper: DhSoftKeyboardStateHelper? = null

    private val contentLayoutId: Int
        get() = R.layout.dh_entry_form_controller2

    override fun handleBack(): Boolean {
        // The form view handles back first; only if it declines does the base controller's
        // handling run.
        return if (onBackPressed()) {
            true
        } else {
            super.handleBack()
        }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(contentLayoutId, container, false)
        // entryFormView is assigned only here. Every forwarding method reads it, so those methods
        // require inflateView to have run.
        entryFormView = view.findViewById(R.id.dh_form_entry_form_view) as IDhEntryFormView
        entryFormView.setupView(this, settings, this)
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        entryFormView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The cast throws ClassCastException if the host activity does not implement
        // ActionListener. Every attach passes the answers from args to the view again.
        actionListener = activity as ActionListener
        entryFormView.setEntryForm(form, answers, false)
    }

    override fun onDestroyView(view: View) {
        super.onDestroyView(view)
        keyboardStateHelper?.removeSoftKeyboardStateListener(this)
        keyboardStateHelper = null
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        // The listener is cleared, so the safe calls drop any callbacks that arrive after detach.
        actionListener = null
    }

    override fun onEntryFormCancel() {
        actionListener?.onEntryFormCancel(key)
    }

    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {

    }

    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        actionListener?.onEntryFormSubmit(key, answers)
    }

    override fun onEntryFormTitleChanged(newTile: CharSequence, show: Boolean) {
        actionListener?.onEntryFormTitleChanged(key, newTile, show)
    }

    fun onBackPressed(): Boolean {
        return entryFormView.onBackPressed()
    }

    /**
     * onNegativePressed and onPositivePressed let the host drive the form's negative and positive
     * buttons, and they return whatever the view reports.
     */
    fun onNegativePressed(): Boolean {
        return entryFormView.onNegativeButtonClicked()
    }

    fun onPositivePressed(): Boolean {
        return entryFormView.onPositiveButtonClicked()
    }

    override fun onPostCreateView(view: View, container: ViewGroup) {
        super.onPostCreateView(view, container)
        // A helper is created for each inflated view and released in onDestroyView, so it never
        // outlives the view it watches.
        keyboardStateHelper = DhSoftKeyboardStateHelper(view)
        keyboardStateHelper?.addSoftKeyboardStateListener(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        entryFormView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onRestoreViewState(view: View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        // The view's own state is restored only after the base class has restored the controller's
        // view state.
        entryFormView.restoreState(savedViewState)
    }

    override fun onSaveViewState(view: View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        entryFormView.saveState(outState)
    }

    override fun onSoftKeyboardClosed() {
        // Closing is reported through the same listener method as opening, with false as the flag.
        actionListener?.onEntryFormSoftKeyboardOpened(key, false)
    }

    override fun onSoftKeyboardOpened(pixels: Int) {
        actionListener?.onEntryFormSoftKeyboardOpened(key, true)
    }

    /**
     * This property is written only in inflateView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var entryFormView: IDhEntryFormView
        private set
}
