/*
 * Shows a yes/no toggle for whether the user has an NPI, a text field shown only for yes, and a
 * continue or save button whose visibility follows the toggle and the typed text. Typed text is
 * tracked by an RxTextView subscription made in onAttach and disposed in onDetach. Submitting
 * hands the trimmed input to the presenter, whose results come back through the View callbacks and
 * go on to the hosting activity, which must implement ActionListener. In edit mode the given
 * number prefills the field, and choosing no asks the presenter to remove the number instead of
 * reporting none.
 */
package com.ixlato.lib.login.ui.npi2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.utils.createToggleButton
import com.ixlato.lib.login.R
import com.ixlato.lib.mvp2.view.MvpDhBaseController
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable
import timber.log.Timber

class DhLoginNpi2Controller(
    args: Bundle
) : MvpDhBaseController<DhLoginNpi2Contract.View, DhLoginNpi2Contract.Presenter>(args),
    View.OnClickListener,
    DhLoginNpi2Contract.View {

    private val authToken: String = args.getString(EXTRA_AUTH_TOKEN)
    /**
     * Edit mode changes the button and subtitle text, turns on the prefill in onAttach and changes
     * what the no choice does on continue.
     */
    private val isEdit = args.getBoolean(EXTRA_IS_EDIT_NPI)

    private var disposable: Disposable? = null
    private var actionListener: ActionListener? = null
    /**
     * Starts from the argument, then is replaced by each distinct trimmed text change and by
     * restored view state.
     */
    private var npi: String? = args.getString(EXTRA_NPI_NUMBER)

    /**
     * Both toggles are created in inflateView, so every method that reads them needs the view to
     * have been inflated first.
     */
    private lateinit var positiveToggle: MaterialButton
    private lateinit var negativeToggle: MaterialButton

    /**
     * Built for each invalid result, so it always uses the current activity context.
     */
    private val invalidNpiDialog: AlertDialog get() {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.dh_login_invalid_npi_dialog_title)
        builder.setMessage(R.string.dh_login_invalid_npi_dialog_message)
        // A null listener leaves the button to simply dismiss the dialog.
        builder.setPositiveButton(R.string.dh_login_invalid_npi_dialog_positive, null)
        return builder.create()
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val view = inflater.inflate(
            R.layout.dh_login_flow_npi_new_user_controller, container, false
        )

        view.findViewById<MaterialButtonToggleGroup>(R.id.dhLoginNpiNewUserToggle).apply {
            positiveToggle = createToggleButton().apply {
                setText(R.string.dh_login_npi_new_user_button_positive)
            }
            negativeToggle = createToggleButton().apply {
                setText(R.string.dh_login_npi_new_user_button_negative)
            }

            this.addView(positiveToggle)
            this.addView(negativeToggle)

            // The listener ignores its arguments and reads both toggles again, so any check
            // change, including the check made in onAttach, reruns the field and button logic.
            addOnButtonCheckedListener { _, _, _ ->
                when {
                    positiveToggle.isChecked -> handlePositiveNpiState()
                    negativeToggle.isChecked -> handleNegativeNpiState()
                    else -> handleUnselectedState()
                }
                // Uses the current field text, not the npi property.
                handleContinueButtonVisibility(getNpiInput())
            }
        }

        /* Input via keyboard to handle human entry of NPI Number */
        view.findViewById<TextInputEditText>(R.id.dhLoginNpiNewUserNpiEntry)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitNpi()
                    // Returning true consumes the Done action; other actions fall through to
                    // default handling.
                    return@setOnEditorActionListener true
                }
                false
            }

        view.findViewById<Button>(R.id.dhNewNpiUserContinueButton)
            .setOnClickListener(this)

        view.findViewById<Button>(R.id.dhNewNpiUserContinueButton)
            .setText(
                if (isEdit) {
                    R.string.dh_login_npi_settings_btn_save
                } else {
                    R.string.dh_login_npi_new_user_continue_button
                }
            )

        return view
    }

    override fun onAttach(view: android.view.View) {
        super.onAttach(view)
        // The cast throws if the host activity does not implement ActionListener.
        actionListener = activity as ActionListener
        actionListener?.setSubtitle(getString(
            if (isEdit) {
                R.string.dh_login_npi2_edit_title
            } else {
                R.string.dh_login_npi2_title
            }
        ))
        if (isEdit) {
            view.findViewById<TextInputEditText>(R.id.dhLoginNpiNewUserNpiEntry).setText(npi)
            // A null or empty npi selects no; any other value, such as "1234567890", selects yes.
            view.findViewById<MaterialButtonToggleGroup>(R.id.dhLoginNpiNewUserToggle).check(
                if (npi.isNullOrEmpty()) {
                    negativeToggle.id
                } else {
                    positiveToggle.id
                }
            )
            // Applies the field, keyboard and button state for the toggle just chosen.
            toggleViewUpdate()
        }

        // Text changes of the NPI entry, skipping the initial value, trimmed
        disposable = RxTextView.textChangeEvents(view.findViewById<TextInputEditText>(R.id.dhLoginNpiNewUserNpiEntry))
            .skipInitialValue()
            .map { it.text().toString().trim() }
            .distinctUntilChanged()
            .compose(IObservableSchedulerRx2.subscribeComputationObserveAndroidMain().schedule())
            .subscribe({
                npi = it
                handleContinueButtonVisibility(it)
            }, {
                Timber.e(it, "Error with typing in the npi number")
                //TODO: Handle an error.
            })
    }

    override fun onDetach(view: android.view.View) {
        super.onDetach(view)
        // Stops text events reaching a detached view and drops the activity reference.
        disposable?.dispose()
        disposable = null
        actionListener = null
    }

    override fun onClick(v: android.view.View) {
        if (v.id == R.id.dhNewNpiUserContinueButton) {
            // With no selected, edit mode removes the number through the presenter and a new user
            // reports none; with yes selected, the typed number is sent for checking.
            if (negativeToggle.isChecked) {
                if (isEdit) {
                    presenter.removeNpiNumber()
                } else {
                    actionListener?.onNpiNumberNone()
                }
            } else {
                submitNpi()
            }
        }
    }

    override fun onNpiNumberResult(npiNumber: String) {
        actionListener?.onNpiNumberValid(npiNumber)
    }

    override fun onNpiNumberInvaild() {
        // The getter builds a fresh dialog on each call.
        invalidNpiDialog.show()
    }

    override fun displayError(error: String) {
        actionListener?.displayError(error)
    }

    override fun showProgress(show: Boolean) {
        actionListener?.showProgressIndicator(show)
    }

    override fun onRestoreViewState(view: android.view.View, savedViewState: Bundle) {
        super.onRestoreViewState(view, savedViewState)
        npi = savedViewState.getString(OUT_STATE_NPI)
    }

    override fun onSaveViewState(view: android.view.View, outState: Bundle) {
        super.onSaveViewState(view, outState)
        outState.putString(OUT_STATE_NPI, npi)
    }

    private fun getNpiInput() =
        view?.findViewById<TextInputEditText>(R.id.dhLoginNpiNewUserNpiEntry)?.text.toString()
            .trim()

    private fun handleUnselectedState() {
        DhUtils.setViewVisibility(
            view?.findViewById<TextInputLayout>(R.id.dhLoginNpiNewUserNpiEntryLayout), false
        )
        DhUtils.closeKeyboard(activity)
    }

    private fun handlePositiveNpiState() {

        DhUtils.setViewVisibility(
            view?.findViewById<TextInputLayout>(R.id.dhLoginNpiNewUserNpiEntryLayout), true
        )
        view?.findViewById<TextInputEditText>(R.id.dhLoginNpiNewUserNpiEntry)?.apply {
            // Makes the field focusable so the keyboard opened below types into it.
            isFocusableInTouchMode = true
            requestFocus()
            isCursorVisible = true
        }

        DhUtils.openKeyboard(context)
    }

    private fun handleNegativeNpiState() {
        DhUtils.setViewVisibility(
            view?.findViewById<TextInputLayout>(R.id.dhLoginNpiNewUserNpiEntryLayout), false
        )

        DhUtils.closeKeyboard(activity)
    }

    private fun handleContinueButtonVisibility(input: String) {
        input.let {
            // Shown when no is checked, or when yes is checked and the input is not empty; for
            // example yes with "" gives !((true || false) && true) = false, so the button hides,
            // and nothing checked also hides it.
            val shouldShow = !(( it.isNullOrEmpty() || !positiveToggle.isChecked ) &&
                    !negativeToggle.isChecked )
            DhUtils.setViewVisibility(
                view?.findViewById<Button>(R.id.dhNewNpiUserContinueButton), shouldShow
            )
        }
    }

    private fun submitNpi() {
        // Requires the controller to be attached to an activity.
        val activity = this.activity!!
        DhUtils.closeKeyboard(activity)
        presenter.checkNpiNumber(getNpiInput())
    }

    private fun toggleViewUpdate() {
        when {
            positiveToggle.isChecked -> handlePositiveNpiState()
            negativeToggle.isChecked -> handleNegativeNpiState()
            else -> handleUnselectedState()
        }
        handleContinueButtonVisibility(getNpiInput())
    }

    override fun createPresenter() =
        DhLoginNpi2Presenter.newInstance(authToken)

    interface ActionListener : DhBaseActionListener {

        fun onNpiNumberValid(npi: String)

        fun onNpiNumberNone()
    }

    companion object {
        private const val EXTRA_AUTH_TOKEN = "extra_auth_token"
        private const val EXTRA_NPI_NUMBER = "extra_npi_number"
        private const val EXTRA_IS_EDIT_NPI = "extra_is_edit_npi"

        private const val OUT_STATE_NPI = "out_state_npi"

        /**
         * Packs the arguments the constructor reads; the defaults mean no prefilled number and
         * new-user rather than edit mode.
         */
        @JvmStatic
        fun newInstance(
            authToken: String,
            npiNumber: String? = null,
            isEditNpi: Boolean = false
        ): DhLoginNpi2Controller =
            DhLoginNpi2Controller(
                Bundle()
                    .apply {
                        putString(EXTRA_AUTH_TOKEN, authToken)
                        putString(EXTRA_NPI_NUMBER, npiNumber)
                        putBoolean(EXTRA_IS_EDIT_NPI, isEditNpi)
                    }
            )
    }
}
