/*
 * Event that carries a patient's id and its updated form answers.
 */
package com.ixlato.lib.patientlist.ui.patient

import com.ixlato.lib.forms.DhFormsImmutableMap

data class PatientUpdatedEvent(
    val id: String,
    val answers: DhFormsImmutableMap
)
