/*
 * Hosts an entry form view as a full-screen activity. The launch intent carries the form, the
 * settings, the answers as JSON and a result key, and onCreate unpacks them and hands them to the
 * view. The view reports back through FormCallback: a submit finishes with RESULT_OK and the
 * answers JSON stored under the caller's result key, and a cancel finishes with RESULT_CANCELED.
 * Back presses, activity results, permission results and instance state are forwarded to the view,
 * and the toolbar is hidden while the soft keyboard is open.
 */
package com.ixlato.lib.forms.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.ixlato.lib.component.ui.DhBaseActivity
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper
import com.ixlato.lib.component.utils.DhSoftKeyboardStateHelper.SoftKeyboardStateListener
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.forms.IEntryForm
import com.ixlato.lib.forms.R

/**
 * Activity that requests the user to enter forms answers.
 */
open class DhEntryFormActivity2 : DhBaseActivity(), FormCallback, SoftKeyboardStateListener {

    companion object {
        private const val EXTRA_ENTRY_FORM = "extra_entry_form"
        private const val EXTRA_ANSWERS = "extra_answers"
        private const val EXTRA_SETTINGS = "extra_settings"
        private const val EXTRA_ON_RESULT_KEY = "extra_on_result_key"

        /**
         * Puts the four extras that onCreate reads into any intent, so an intent aimed at another
         * class, such as a subclass, can carry them too; the answers are stored as JSON text.
         */
        @JvmStatic
        fun addDefaultArgs(intent: Intent, form: IEntryForm, answers: DhFormsImmutableMap,
                           settings: FormSettings, onResultKey: String): Intent {
            return intent.putExtra(EXTRA_ENTRY_FORM, form)
                    .putExtra(EXTRA_ANSWERS, answers.toJsonString())
                    .putExtra(EXTRA_SETTINGS, settings)
                    .putExtra(EXTRA_ON_RESULT_KEY, onResultKey)
        }

        @JvmStatic
        fun getLaunchIntent(context: Context, form: IEntryForm, answers: DhFormsImmutableMap,
                            settings: FormSettings, onResultKey: String): Intent {
            val intent = Intent(context, DhEntryFormActivity2::class.java)
            addDefaultArgs(intent, form, answers, settings, onResultKey)
            return intent
        }
    }

    lateinit private var form: IEntryForm
    lateinit var entryFormView: IDhEntryFormView
        private set

    lateinit private var answers: DhFormsImmutableMap
    lateinit private var settings: FormSettings
    private var keyboardStateHelper: DhSoftKeyboardStateHelper? = null
    lateinit private var subtitle: View
    /**
     * This is the extra name under which the submitted answers JSON is returned to the caller.
     */
    lateinit private var onResultKey: String

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        entryFormView.onActivityResult(requestCode, resultCode, data)
    }

    override fun getContentLayoutId(): Int = R.layout.dh_form_entry_activity2

    override fun onBackPressed() {
        // The form view gets the first chance to consume the press; only when it returns false
        // does the activity close normally.
        if (!entryFormView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    /**
     * The fields are filled from the intent before super.onCreate, so they are already set while
     * the base class runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        form = intent.getParcelableExtra(EXTRA_ENTRY_FORM)
        settings = intent.getParcelableExtra(EXTRA_SETTINGS)
        onResultKey = intent.getStringExtra(EXTRA_ON_RESULT_KEY)
        // A missing answers extra falls back to an empty JSON object, so the form starts with no
        // answers.
        answers = DhFormsImmutableMap(intent.getStringExtra(EXTRA_ANSWERS) ?: "{}")
        super.onCreate(savedInstanceState)
        subtitle = findViewById(R.id.dh_include_subtitle_view)
        entryFormView = findViewById(R.id.dh_form_entry_form_view) as IDhEntryFormView
        entryFormView.setupView(this, settings, this)
        // State is restored before the form is set, so the view already holds any saved state when
        // it receives the form and answers.
        entryFormView.restoreState(savedInstanceState)
        entryFormView.setEntryForm(form, answers, false)
        // rootView comes from the base class; the helper watches it and reports keyboard opening
        // and closing to this activity.
        keyboardStateHelper = DhSoftKeyboardStateHelper(rootView)
        keyboardStateHelper?.addSoftKeyboardStateListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed and the helper is dropped, so nothing calls back into a
        // destroyed activity.
        keyboardStateHelper?.removeSoftKeyboardStateListener(this)
        keyboardStateHelper = null
    }

    override fun onEntryFormCancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onEntryFormRequiredError(answersTriedToSubmit: DhFormsImmutableMap) {

    }

    override fun onEntryFormSubmit(answers: DhFormsImmutableMap) {
        val intent = Intent()
        // The result extra name is the caller's key. For example, the key "form_a" means the
        // caller reads the answers JSON with data.getStringExtra("form_a").
        setResult(Activity.RESULT_OK, intent.putExtra(onResultKey, answers.toJsonString()))
        finish()
    }

    override fun onEntryFormTitleChanged(newTile: CharSequence, show: Boolean) {
        // The form's title is shown as the activity subtitle, and the show flag toggles the
        // subtitle view.
        setSubtitle(newTile)
        DhUtils.setViewVisibility(subtitle, show)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        entryFormView.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        entryFormView.saveState(outState)
    }

    override fun onSoftKeyboardClosed() {
        // The toolbar reappears when the keyboard closes, which undoes the hiding in
        // onSoftKeyboardOpened.
        DhUtils.setViewVisibility(toolbarHelper.view, true)
    }

    override fun onSoftKeyboardOpened(pixels: Int) {
        DhUtils.setViewVisibility(toolbarHelper.view, false)
    }
}
