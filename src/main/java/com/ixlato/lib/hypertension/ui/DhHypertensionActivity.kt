/*
 * Hosts the hypertension flow in one Conductor router and owns the shared next and back buttons
 * and the step indicator, which its controllers drive through their listener callbacks. It starts
 * on the terms screen. Accepting the terms swaps in the calculator form. Submitting that form
 * scores the answers against bundled asset data and routes the result either to the results screen
 * or to the concerns screen. Button clicks go to whichever controller is on top of the back stack,
 * and most screen changes replace the top controller rather than stacking on it.
 */
package com.ixlato.lib.hypertension.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.bluelinelabs.conductor.Controller
import com.bluelinelabs.conductor.RouterTransaction
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler
import com.ixlato.lib.component.ui.DhBaseConductorActivity
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.component.widget.stepview.StepView
import com.ixlato.lib.forms.DhFormsImmutableMap
import com.ixlato.lib.hypertension.R
import com.ixlato.lib.hypertension.models.DhHypertensionCalcAnswers
import com.ixlato.lib.hypertension.models.DhHypertensionData
import com.ixlato.lib.hypertension.models.DhHypertensionResults
import com.ixlato.lib.hypertension.ui.calculator.DhHypertensionCalculatorController
import com.ixlato.lib.hypertension.ui.concerns.DhHypertensionConcernsController
import com.ixlato.lib.hypertension.ui.results.DhHypertensionResultsController
import com.ixlato.lib.hypertension.ui.terms.TermsController
import com.google.gson.Gson

class DhHypertensionActivity : DhBaseConductorActivity(),
        DhHypertensionResultsController.ActionListener,
        DhHypertensionConcernsController.ActionListener,
        DhHypertensionCalculatorController.ActionListener,
        TermsController.ActionListener,
        View.OnClickListener {

    override fun getContentLayoutId(): Int {
        return R.layout.dh_hypertension_activity
    }

    override fun getRootController(): Controller {
        return TermsController.newInstance()
    }

    override fun onClick(v: View) {
        // Clicks are routed to the controller on top of the back stack. Only the concerns and
        // calculator controllers react, so on any other screen a click just closes the keyboard.
        val controller = router.backstack.last().controller()
        when (v.id) {
            R.id.dhHypertensionBtnNext -> {
                if (controller is DhHypertensionConcernsController) {
                    controller.handlePositiveButtonClick()
                } else if (controller is DhHypertensionCalculatorController) {
                    controller.onPositivePressed()
                }
            }
            R.id.dhHypertensionBtnBack -> {
                if (controller is DhHypertensionConcernsController) {
                    controller.handleNegativeButtonClick()
                } else if (controller is DhHypertensionCalculatorController) {
                    controller.onNegativePressed()
                }
            }
        }
        DhUtils.closeKeyboard(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Button>(R.id.dhHypertensionBtnNext).setOnClickListener(this)
        findViewById<Button>(R.id.dhHypertensionBtnBack).setOnClickListener(this)
        // Focus landing on the back button is handed on to the next button
        findViewById<Button>(R.id.dhHypertensionBtnBack)
                .onFocusChangeListener = View.OnFocusChangeListener { view, isFocused ->
            if (isFocused) {
                findViewById<Button>(R.id.dhHypertensionBtnNext).requestFocus()
            }
        }
        val stepView = findViewById<StepView>(R.id.hypertensionStepView)
        // Titles come from HypertensionStep in declaration order, so position i in the step view
        // matches enum ordinal i, which setStepProgress relies on.
        val steps = HypertensionStep.values().map { getString(it.titleResId) }
        stepView.setSteps(steps)
    }

    override fun setNegativeBtnText(text: CharSequence) {
        val positiveBtn = findViewById<Button>(R.id.dhHypertensionBtnBack)
        positiveBtn.text = text
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button frees its space in the layout.
     */
    override fun setNegativeBtnVisibility(show: Boolean) {
        val positiveBtn = findViewById<Button>(R.id.dhHypertensionBtnBack)
        positiveBtn.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setPositiveBtnText(text: CharSequence) {
        val positiveBtn = findViewById<Button>(R.id.dhHypertensionBtnNext)
        positiveBtn.text = text
    }

    override fun setPositiveBtnVisibility(show: Boolean) {
        val positiveBtn = findViewById<Button>(R.id.dhHypertensionBtnNext)
        positiveBtn.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Turns the calculator's answers into JSON, maps them onto DhHypertensionCalcAnswers by field
     * name with Gson, and scores them against reference data read from the assets file on every
     * submit.
     */
    override fun onEntryFormSubmit(key: String, answers: DhFormsImmutableMap) {
        val answersJson = answers.toJsonObject()

        val gson = Gson()
        val calculatorAns = gson.fromJson(answersJson, DhHypertensionCalcAnswers::class.java)
        val dataJson = DhUtils.loadJsonFromAsset(applicationContext, "hypertension_calculation_data.json")
        val data = gson.fromJson<DhHypertensionData>(dataJson, DhHypertensionData::class.java)

        val results = data.calculate(calculatorAns)

        // When pushToResults is set, the results screen replaces the top controller. Otherwise the
        // concerns screen, built from the same results, is handed to pushController.
        if (results.pushToResults) {
            setResultsController(results)
        } else {
            pushController(DhHypertensionConcernsController.newInstance(results))
        }
    }

    /**
     * Cancelling the form ends the whole activity and reports RESULT_CANCELED to the caller.
     */
    override fun onEntryFormCancel(key: String) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onEntryFormSoftKeyboardOpened(key: String, isKeyboardOpen: Boolean) {
    }

    override fun onEntryFormTitleChanged(key: String, newTile: CharSequence, show: Boolean) {
    }

    /**
     * Restores the buttons and step indicator that were hidden while the terms showed, then
     * replaces the terms controller with the calculator, so back from the calculator does not
     * return to the terms.
     */
    override fun onTermsAcceptClicked(view: View) {
        setPositiveBtnVisibility(true)
        setNegativeBtnVisibility(true)
        findViewById<StepView>(R.id.hypertensionStepView).visibility = View.VISIBLE
        setSubtitle(getString(R.string.dh_hypertension_title))
        val calculatorController = DhHypertensionCalculatorController.newInstance()
        val transaction = RouterTransaction.with(calculatorController)
        transaction.pushChangeHandler(HorizontalChangeHandler())
        router.replaceTopController(transaction)
    }

    override fun onTermsShown(view: View) {
        setPositiveBtnVisibility(false)
        setNegativeBtnVisibility(false)
        // Hiding the step view is posted to the view's message queue, so it runs after the current
        // pass rather than at once.
        findViewById<StepView>(R.id.hypertensionStepView).postDelayed({
            findViewById<StepView>(R.id.hypertensionStepView).visibility = View.GONE
        }, 0)
    }

    /**
     * Replaces the top controller, so back from the results does not return to the screen that
     * produced them.
     */
    override fun setResultsController(result: DhHypertensionResults) {
        val resultsController = DhHypertensionResultsController.newInstance(result)
        val transaction = RouterTransaction.with(resultsController)
        transaction.pushChangeHandler(HorizontalChangeHandler())
        transaction.popChangeHandler(HorizontalChangeHandler())
        router.replaceTopController(transaction)
    }

    override fun setStepProgress(step: HypertensionStep) {
        val stepView = findViewById<StepView>(R.id.hypertensionStepView)
        val currentView = stepView.currentStep
        // Example: RESULTS is index 4, and the second argument to go is true only when 4 differs
        // from the step view's current step.
        val index = HypertensionStep.values().indexOf(step)
        findViewById<StepView>(R.id.hypertensionStepView).go(index, index != currentView)
    }

    /**
     * Only the top controller is swapped for a fresh calculator, with vertical transitions.
     * Entries below it in the back stack stay.
     */
    override fun startOver() {
        val calculatorController = DhHypertensionCalculatorController.newInstance()
        val transaction = RouterTransaction.with(calculatorController)
        transaction.pushChangeHandler(VerticalChangeHandler())
        transaction.popChangeHandler(VerticalChangeHandler())
        router.replaceTopController(transaction)
    }

    companion object {

        /**
         * An explicit intent with no extras, since the activity reads none.
         */
        @JvmStatic
        fun getLaunchIntent(context: Context): Intent {
            return Intent(context, DhHypertensionActivity::class.java)
        }
    }
}
