/*
 * Hosts a form view inside a Fragment and connects it to the host activity. newInstance packs the
 * form, settings, answers (as JSON) and a screen key into the arguments, and onCreate unpacks
 * them. onCreateView inflates the layout, configures the form view and starts listening for
 * soft-keyboard changes. After that, activity results, permission results, back presses and saved
 * state are forwarded to the view. Form and keyboard events go back to the host's ActionListener,
 * tagged with the key.
 */
package com.ixlato.lib.forms.ui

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

class DhEntryFormFragment2 : Fragment(), FormCallback, DhSoftKeyboardStateHelper.SoftKeyboardStateListener {

    companion object {
        const val TAG = "DhEntryFormFragment2"
        private const val EXTRA_ANSWERS = "extra_answers"
        private const val EXTRA_ENTRY_FORM = "extra_entry_form"
        private const val EXTRA_SETTINGS = "extra_settings"
        private const val EXTRA_KEY = "extra_key"

        @JvmStatic
        fun newInstance(form: IEntryForm, answers: DhFormsImmutableMap, settings: FormSettings, key: String): DhEntryFormFragment2 {
            return DhEntryFormFragment2().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_ENTRY_FORM, form)
                    putParcelable(EXTRA_SETTINGS, settings)
                    putString(EXTRA_ANSWERS, answers.toJsonString())
                    putString(EXTRA_KEY, key)
                }
            }
        }

        @JvmStatic
        fun doNotUseSuperOnBackPressed(fragmentManager: FragmentManager, fragmentTag: String) : Boolean {
            val fragment = fragmentManager.findFragmentByTag(fragmentTag)
            if (fragment != null && fragment is DhEntryFormFragment2) {
                if (!fragment.isDetached && fragment.onBackPressed()) {
                    return true
                }
            }
            return false
        }

    }

    private val contentLayoutId = R.layout.dh_entry_form_fragment2

    /**
     * Assigned in onCreateView, so the forwarding overrides below throw if they run before the
     * view exists.
     */
    lateinit var entryFormView: IDhEntryFormView
        private set
    private lateinit var answers: DhFormsImmutableMap
    private var actionListener: ActionListener? = null
    private lateinit var form: IEntryForm
    private lateinit var key: String
    private var keyboardStateHelper: DhSoftKeyboardStateHelper? = null
    private lateinit var settings: FormSettings

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        entryFormView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Because context is non-null, this cast throws ClassCastException when the host does not
        // implement ActionListener.
        actionListener = context as ActionListener?
    }

    fun onBackPressed(): Boolean {
        return entryFormView.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // All arguments are read before super.onCreate. Any missing one throws
        // IllegalArgumentException, so the fragment must be built through newInstance.
        form = arguments?.getParcelable(EXTRA_ENTRY_FORM) ?: throw IllegalArgumentException("Error need to pass in the form")
        settings = arguments?.getParcelable(EXTRA_SETTINGS) ?: throw IllegalArgumentException("Error need to pass in the settings")
        answers = DhFormsImmutableMap(
            arguments?.getString(EXTRA_ANSWERS)
                ?: throw IllegalArgumentException("Error need to pass in the answers json")
        )
        key = arguments?.getString(EXTRA_KEY) ?: throw IllegalArgumentException("Error need to pass in the screen key")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(contentLayoutId, container, false)
        // The inflated layout must contain this id, and the view behind it must implement
        // IDhEntryFormView, or the cast fails.
        entryFormView = view!!.findViewById<View>(R.id.dh_form_entry_form_view) as IDhEntryFormView

        entryFormView.setupView(this, settings, this)
        // Saved state is handed over before setEntryForm loads the form and answers. On first
        // creation savedInstanceState is null.
        entryFormView.restoreState(savedInstanceState)
        entryFormView.setEntryForm(form, answers, false)

        keyboardStateHelper = DhSoftKeyboardStateHelper(view)
        keyboardStateHelper?.addSoftKeyboardStateListener(this)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering and dropping the helper keeps it from outliving the destroyed view; a new
        // one is made in the next onCreateView.
        keyboardStateHelper?.removeSoftKeyboardStateListener(this)
        keyboardStateHelper = null
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that events arriving after detach fall through the null-safe calls.
        actionListener = null
    }

    override fun onEntryFormCancel() {
        actionListener?.onEntryFormCancel(key)
    }

    /**
     * Required-field errors are not passed on to the host.
     */
    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {
    }

    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        actionListener?.onEntryFormSubmit(key, answers)
    }

    override fun onEntryFormTitleChanged(newTile: CharSequence, show: Boolean) {
        actionListener?.onEntryFormTitleChanged(key, newTile, show)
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
        // Both keyboard events use one listener method with a boolean flag; the pixel height from
        // onSoftKeyboardOpened is not used.
        actionListener?.onEntryFormSoftKeyboardOpened(key, false)
    }

    override fun onSoftKeyboardOpened(pixels: Int) {
        actionListener?.onEntryFormSoftKeyboardOpened(key, true)
    }

    /**
     * Must be implemented by the host context (see onAttach). Every method receives the key given
     * to newInstance.
     */
    interface ActionListener {
        fun onEntryFormCancel(key: String)
        fun onEntryFormSubmit(key: String, answers: DhFormsImmutableMap)
        fun onEntryFormTitleChanged(key: String, newTitle: CharSequence, show: Boolean)
        fun onEntryFormSoftKeyboardOpened(key: String, isKeyboardOpen: Boolean)
    }
}
