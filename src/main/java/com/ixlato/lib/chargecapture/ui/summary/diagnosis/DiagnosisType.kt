package com.ixlato.lib.chargecapture.ui.summary.diagnosis

import com.ixlato.lib.chargecapture.R

/**
 * Type of diagnosis search.
 *
 * @param filterParam Param to describe the filter.
 * @param titleStringResId Title for filter tab.
 * @param emptyStateStringResId Empty state message for filter.
 * @param searchable Flag to indicate if filter supports search query.
 */
enum class DiagnosisType(
        val filterParam: String,
        val titleStringResId: Int,
        val emptyStateStringResId: Int,
        val searchable: Boolean
) {
    FAVORITE(
            "F",
            R.string.dh_cc_diagnoses_title_favorite,
            R.string.dh_cc_diagnoses_empty_favorite,
            false
    ),
    DEPARTMENT(
            "D",
            R.string.dh_cc_diagnoses_title_department,
            R.string.dh_cc_diagnoses_empty_department,
            false
    ),
    COMMON(
            "C",
            R.string.dh_cc_diagnoses_title_common,
            R.string.dh_cc_diagnoses_empty_common,
            false
    ),
    /**
     * Only SEARCH sets searchable, so only its tab takes a query; the other three tabs list fixed
     * results with their own title and empty-state text.
     */
    SEARCH(
            "S",
            R.string.dh_cc_diagnoses_title_search,
            R.string.dh_cc_diagnoses_empty_search,
            true
    )
}
