/*
 * Shows the hypertension result chosen on earlier screens and offers follow-up actions that depend
 * on it. resultText holds a string resource id. inflateView matches it against the known result
 * messages to choose the text shown and which of the refer-patient, DASH-diet and practice-tools
 * buttons are visible; for stage one it also reads the concerns answer. Six action buttons send
 * their clicks through onClick to private handlers, which open the dialer, a link or an email, or
 * ask the hosting activity to start over. The activity is held as listener only while the view is
 * attached.
 */
package com.ixlato.lib.hypertension.ui.results

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.ui.DhBaseController
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.hypertension.R
import com.ixlato.lib.hypertension.models.DhHypertensionCalcAnswers
import com.ixlato.lib.hypertension.models.DhHypertensionResults
import com.ixlato.lib.hypertension.ui.BaseHypertensionActionListener
import com.ixlato.lib.hypertension.ui.HypertensionStep

class DhHypertensionResultsController(args: Bundle) : DhBaseController(args), View.OnClickListener {

    private var listener: ActionListener? = null
    private val results: DhHypertensionResults
    /**
     * A string resource id, not text: inflateView compares it with R.string ids, and getText turns
     * it into the message shown and emailed.
     */
    private val resultText: Int
    private val answers: DhHypertensionCalcAnswers

    init {
        // Throws if the key is absent, so this controller must be constructed through newInstance.
        results = args.getParcelable<DhHypertensionResults>(RESULTS)!!
        resultText = results.resultText
        answers = results.patientAnswers
    }

    private fun callForUrgentConsultation() {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        val callUrgentConsultIntent = Intent(Intent.ACTION_DIAL).setData(
            Uri.parse("tel:" + getString(R.string.dhHypertensionPhoneNumber)))
        // If no installed app can handle the intent, the tap does nothing; the three link handlers
        // below follow the same rule.
        if (DhUtils.isIntentAvailable(context, callUrgentConsultIntent)) {
            ActivityUtils.startActivity(context, view, callUrgentConsultIntent)
        }
    }

    private fun downloadDashDiet() {
        val dashDietIntent = Intent(Intent.ACTION_VIEW)
            .setData(
                Uri.parse("http://clinic.example/-/media/63b087a17ba9405b90d5230f6b99f75a.ashx"))
        if (DhUtils.isIntentAvailable(context, dashDietIntent)) {
            ActivityUtils.startActivity(context, view, dashDietIntent)
        }
    }

    private fun downloadPracticeTools() {
        val downloadPracticeToolsIntent = Intent(Intent.ACTION_VIEW).setData(
            Uri.parse("https://www.clinic.example/-/media/practice-tools/pediatric-hypertension.ashx"))
        if (DhUtils.isIntentAvailable(context, downloadPracticeToolsIntent)) {
            ActivityUtils.startActivity(context, view, downloadPracticeToolsIntent)
        }
    }

    private fun emailResults() {
        // The email body's format arguments go in this order: date of birth formatted by DhUtils,
        // sex, height value, height units, systolic, diastolic, the result message and the footer.
        // The placeholders in the resource must follow the same order.
        DhUtils.sendEmail(context, getString(R.string.dhHypertensionEmailSubject),
            getString(R.string.dhHypertensionEmail,
                DhUtils.formatDateMericaStyle(answers.patientsDob),
                answers.patientsSex,
                answers.patientsHeightValue,
                answers.patientsHeightUnits,
                answers.patientsBloodPressureSystolic,
                answers.patientsBloodPressureDiastolic,
                getText(resultText),
                getString(R.string.dhHypertensionEmailFooter)))
    }

    private fun referPatient() {
        val callReferPatient = Intent(Intent.ACTION_VIEW)
            .setData(
                Uri.parse("https://www.clinic.example/request-an-appointment"))
        if (DhUtils.isIntentAvailable(context, callReferPatient)) {
            ActivityUtils.startActivity(context, view, callReferPatient)
        }
    }

    private fun startOver() {
        // If the controller is detached, listener is null and the safe call does nothing.
        listener?.startOver()
    }

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        val contentView = inflater.inflate(R.layout.dh_hypertension_results, container, false)

        // Each branch sets the result text, and any button a branch does not touch keeps the
        // visibility set in the layout. A resultText that matches none of these ids leaves the
        // text and the buttons as the layout defines them.
        when (resultText) {
            R.string.dhHypertensionNormalBpMsg -> {
                val downloadDashDietBtn: Button =
                    contentView.findViewById(R.id.dhHypertensionBtnDownloadDashDiet)
                downloadDashDietBtn.visibility = View.VISIBLE

                val resultTextView: TextView = contentView.findViewById(R.id.dhHypertensionResultsTv)
                resultTextView.text = getText(resultText)
            }
            R.string.dhHypertensionElevatedBpMsg -> {
                val downloadDashDietBtn: Button =
                    contentView.findViewById(R.id.dhHypertensionBtnDownloadDashDiet)
                downloadDashDietBtn.visibility = View.VISIBLE

                val resultTextView: TextView = contentView.findViewById(R.id.dhHypertensionResultsTv)
                resultTextView.text = getText(resultText)
            }
            R.string.dhHypertensionStageOneMsg -> {
                // Stage one with patient concerns is reported as stage two
                if (answers.patientsConcerns == "Yes") {
                    val downloadDashDietBtn: Button =
                        contentView.findViewById(R.id.dhHypertensionBtnDownloadDashDiet)
                    downloadDashDietBtn.visibility = View.VISIBLE

                    val resultTextView: TextView =
                        contentView.findViewById(R.id.dhHypertensionResultsTv)
                    resultTextView.text = getText(R.string.dhHypertensionStageTwoMsg)
                } else if (answers.patientsConcerns == "No") {
                    val downloadDashDietBtn: Button =
                        contentView.findViewById(R.id.dhHypertensionBtnDownloadDashDiet)
                    downloadDashDietBtn.visibility = View.VISIBLE

                    val resultTextView: TextView =
                        contentView.findViewById(R.id.dhHypertensionResultsTv)
                    resultTextView.text = getText(resultText)
                }
            }
            R.string.dhHypertensionStageTwoMsg -> {
                // Stage two shows the referral button instead of the DASH-diet button.
                val referPatientBtn: Button = contentView.findViewById(R.id.dhHypertensionBtnReferPatient)
                referPatientBtn.visibility = View.VISIBLE

                val resultTextView: TextView =
                    contentView.findViewById(R.id.dhHypertensionResultsTv)
                resultTextView.text = getText(resultText)
            }
            R.string.dhHypertensionYoungAgeMsg -> {
                val referPatientBtn: Button = contentView.findViewById(R.id.dhHypertensionBtnReferPatient)
                referPatientBtn.visibility = View.VISIBLE

                val downloadPracticeToolsBtn: Button =
                    contentView.findViewById(R.id.dhHypertensionBtnDownloadPracticeTools)
                // Young age hides both download buttons explicitly, so referral is the only one of
                // these three actions left visible.
                downloadPracticeToolsBtn.visibility = View.GONE

                val downloadDashDietBtn: Button = contentView.findViewById(R.id.dhHypertensionBtnDownloadDashDiet)
                downloadDashDietBtn.visibility = View.GONE

                val resultTextView: TextView =
                    contentView.findViewById(R.id.dhHypertensionResultsTv)
                resultTextView.text = getText(resultText)
            }
            R.string.dhHypertensionOverageMsg -> {
                // Overage changes no button visibility, only the message.
                val resultTextView: TextView =
                    contentView.findViewById(R.id.dhHypertensionResultsTv)
                resultTextView.text = getText(resultText)
            }
        }

        // Listeners are attached to all six buttons whatever their visibility; a hidden button
        // simply cannot be tapped.
        contentView.findViewById<Button>(R.id.dhHypertensionBtnReferPatient).setOnClickListener(this)
        contentView.findViewById<Button>(R.id.dhHypertensionBtnCallForUrgentConsultation)
            .setOnClickListener(this)
        contentView.findViewById<Button>(R.id.dhHypertensionBtnDownloadPracticeTools)
            .setOnClickListener(this)
        contentView.findViewById<Button>(R.id.dhHypertensionBtnDownloadDashDiet)
            .setOnClickListener(this)
        contentView.findViewById<Button>(R.id.dhHypertensionBtnEmailResults).setOnClickListener(this)
        contentView.findViewById<Button>(R.id.dhHypertensionBtnStartOver).setOnClickListener(this)

        return contentView
    }

    override fun onAttach(view: View) {
        super.onAttach(view)
        // Throws ClassCastException if the hosting activity does not implement ActionListener.
        listener = activity as ActionListener
        // The activity's positive and negative buttons are hidden because this screen carries its
        // own action buttons.
        listener?.setNegativeBtnVisibility(false)
        listener?.setPositiveBtnVisibility(false)
        listener?.setStepProgress(HypertensionStep.RESULTS)
    }

    override fun onClick(v: View) {
        // Clicks from any view whose id is not listed here are ignored.
        when (v.id) {
            R.id.dhHypertensionBtnReferPatient -> referPatient()
            R.id.dhHypertensionBtnCallForUrgentConsultation -> callForUrgentConsultation()
            R.id.dhHypertensionBtnDownloadPracticeTools -> downloadPracticeTools()
            R.id.dhHypertensionBtnDownloadDashDiet -> downloadDashDiet()
            R.id.dhHypertensionBtnEmailResults -> emailResults()
            R.id.dhHypertensionBtnStartOver -> startOver()
        }
    }

    override fun onDetach(view: View) {
        super.onDetach(view)
        listener = null
    }

    interface ActionListener : BaseHypertensionActionListener

    companion object {
        private const val RESULTS = "results"

        fun newInstance(results: DhHypertensionResults): DhHypertensionResultsController {
            val args = Bundle()
            args.putParcelable(RESULTS, results)
            return DhHypertensionResultsController(args)
        }
    }
}
