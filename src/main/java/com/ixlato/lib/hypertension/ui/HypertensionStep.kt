/*
 * Ordered steps of the indicator. Declaration order sets each step's index, so reordering shifts
 * both titles and progress mapping.
 */
package com.ixlato.lib.hypertension.ui

import com.ixlato.lib.hypertension.R

enum class HypertensionStep(val titleResId: Int) {
    DOB(R.string.dh_hypertension_step_dob),
    SEX(R.string.dh_hypertension_step_sex),
    HEIGHT(R.string.dh_hypertension_step_height),
    BP(R.string.dh_hypertension_step_bp),
    RESULTS(R.string.dh_hypertension_step_results);
}
