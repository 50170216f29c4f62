/*
 * Asks whether the patient has concerns, using a Yes/No toggle pair, and hands the results on to
 * the results screen. The results arrive as a parcelable in the arguments bundle that newInstance
 * builds. inflateView puts the two toggle buttons into a MaterialButtonToggleGroup, and
 * handlePositiveButtonClick checks which one is selected, writes the answer into results and
 * passes results to the activity's listener. The listener is the hosting activity and is held only
 * from onAttach to onDetach, so listener calls outside that window do nothing.
 */
package com.ixlato.lib.hypertension.ui.concerns

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.ixlato.lib.component.ui.DhBaseActionListener
import com.ixlato.lib.component.ui.DhBaseController
import com.ixlato.lib.component.utils.createToggleButton
import com.ixlato.lib.hypertension.R
import com.ixlato.lib.hypertension.models.DhHypertensionResults
import com.ixlato.lib.hypertension.ui.BaseHypertensionActionListener
import com.ixlato.lib.hypertension.ui.HypertensionStep
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup

class DhHypertensionConcernsController(args: Bundle) : DhBaseController(args) {

    private var listener: ActionListener? = null
    /**
     * Read once in init; handlePositiveButtonClick writes the concerns answer into this same
     * object before passing it to the listener.
     */
    private val results: DhHypertensionResults
    private lateinit var positiveToggle: MaterialButton
    private lateinit var negativeToggle: MaterialButton

    init {
        // The !! throws if the bundle lacks the key, so the controller must be built through
        // newInstance or with a bundle that carries the same key.
        results = args.getParcelable<DhHypertensionResults>(EXTRA_RESULTS)!!
    }

    fun handleNegativeButtonClick() {
        router.popCurrentController()
    }

    fun handlePositiveButtonClick() {
        if (negativeToggle.isChecked) {
            // The answer is stored as "Yes" or "No", whatever the buttons' labels, and the results
            // screen compares it with those.
            results.patientAnswers.patientsConcerns = "No"
            listener?.setResultsController(results)
        } else if (positiveToggle.isChecked) {
            results.patientAnswers.patientsConcerns = "Yes"
            listener?.setResultsController(results)
        } else {
            // Neither toggle is checked, so nothing is stored, the listener is not called and the
            // user stays on this screen with a prompt to pick one.
            Toast.makeText(context, getString(R.string.dhHypertensionConcernToggleErrorMsg), Toast.LENGTH_LONG).show()
        }
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val contentView = inflater.inflate(R.layout.dh_hypertension_concerns, container, false)
        val concernQuestion : TextView = contentView.findViewById(R.id.formMaterialQuestionTv)
        concernQuestion.setText(R.string.dhHypertensionConcernQuestion)
        concernQuestion.setTextColor(ContextCompat.getColor(concernQuestion.context, R.color.dh_color_primary))

        val toggleGroup : MaterialButtonToggleGroup = contentView.findViewById(R.id.formMaterialSegmented)

        // Both toggles are lateinit and assigned only here, so handlePositiveButtonClick throws
        // UninitializedPropertyAccessException if it is called before the view is inflated.
        positiveToggle = toggleGroup.createToggleButton()
        positiveToggle.setText(R.string.dhHypertensionToggleYes)

        negativeToggle = toggleGroup.createToggleButton()
        negativeToggle.setText(R.string.dhHypertensionToggleNo)

        toggleGroup.addView(positiveToggle)
        toggleGroup.addView(negativeToggle)

        return contentView
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // The hosting activity must implement ActionListener, or this cast throws
        // ClassCastException.
        listener = activity as ActionListener
        listener?.setPositiveBtnText(getString(R.string.dhHypertensionConcernSubmitBtn))
        listener?.setNegativeBtnVisibility(true)
        listener?.setPositiveBtnVisibility(true)
        listener?.setStepProgress(HypertensionStep.RESULTS)
    }


    override fun onDetach(view: View) {
        super.onDetach(view)
        // Cleared so that any call made after detach falls through the safe-call operators instead
        // of reaching the activity.
        listener = null
    }

    interface ActionListener : DhBaseActionListener, BaseHypertensionActionListener

    companion object {
        private const val EXTRA_RESULTS = "extra_results"
        fun newInstance(results: DhHypertensionResults): DhHypertensionConcernsController {
            val args = Bundle()
            args.putParcelable(EXTRA_RESULTS, results)

            return DhHypertensionConcernsController(args)
        }
    }
}
