/*
 * Callbacks a host implements so hypertension screens can show results, move the step indicator,
 * restart, and set the text and visibility of two shared buttons.
 */
package com.ixlato.lib.hypertension.ui

import com.ixlato.lib.hypertension.models.DhHypertensionResults

interface BaseHypertensionActionListener {

    fun setResultsController(result: DhHypertensionResults)

    fun setStepProgress(step: HypertensionStep)

    fun startOver()

    fun setPositiveBtnText(text: CharSequence)

    fun setPositiveBtnVisibility(show: Boolean)

    fun setNegativeBtnText(text: CharSequence)

    fun setNegativeBtnVisibility(show: Boolean)
}
