/*
 * Holds one CPT code with its linked diagnoses for the summary form. It turns them into the flat
 * list of recycler rows the form shows, and keeps diagnosis ranks in order as the user edits them.
 * Only the constructor values are parcelled. The working diagnoses list is rebuilt from
 * cptDiagnosis on restore, so removals and rank changes are not carried across parceling.
 */
package com.ixlato.lib.chargecapture.ui.summary.form

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.chargecapture.CcUserType
import com.ixlato.lib.chargecapture.ui.summary.CcSummaryContract
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryFormCptCode
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryFormCptCopyRankingItem
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryFormCptDiagnosesHeader
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryFormCptDiagnosesItem
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryFormCptSectionSpacerItem
import com.ixlato.lib.chargecapture.ui.summary.form.recycler.SummaryItem
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CptFormData(
    val cpt: CcCptCode,
    private val cptDiagnosis: List<CcDiagnosis>,
    val ccUserType: CcUserType,
    val state: CcSummaryContract.State,
    val maxDiagnosisRank: Int
) : Parcelable {
    /**
     * Working copy that removeDiagnosis and updateDiagnosisRank replace; cptDiagnosis keeps the
     * list as first passed.
     */
    @IgnoredOnParcel
    private var diagnoses: MutableList<CcDiagnosis> = cptDiagnosis.toMutableList()

    // Rank choices: "-" for unranked, then 1..maxDiagnosisRank
    @IgnoredOnParcel
    private val ranks by lazy {
        // With maxDiagnosisRank 3 this gives ("-",0), ("1",1), ("2",2), ("3",3), built once on
        // first use.
        mutableListOf(
            Pair("-", 0)
        ).apply {
            (1..maxDiagnosisRank).forEach { rank -> add(Pair("$rank", rank)) }
        }
    }

    /**
     * A diagnosis's position decides its rank: index 0 gets rank 1. Any index at or past
     * maxDiagnosisRank gets 0, so with a max of 4, index 4 becomes unranked.
     */
    private fun rankDiagnosis(index: Int, diagnosis: CcDiagnosis): CcDiagnosis =
        diagnosis.setRank(if (index + 1 > maxDiagnosisRank) 0 else index + 1)

    fun getDiagnoses() = diagnoses.toList()

    fun toList(cptCount: Int, isLastCpt: Boolean): List<SummaryItem> {
        val canEdit =
            state.editable && cpt.deletable() && ccUserType.canAddCptAndDx
        val summaryList = mutableListOf<SummaryItem>()
        // The third argument is true only for a resident facility whose selected billing is not an
        // advanced practitioner; selectedBilling must be non-null here or the call throws.
        val cptCode = SummaryFormCptCode(
            cpt,
            state,
            ccUserType.selectedFacility.residentFlag && !ccUserType.selectedBilling!!.advancedPractitioner,
            ccUserType.selectedFacility.telemedicineFlag,
            canEdit
        )
        summaryList.add(cptCode)
        if (diagnoses.isNotEmpty()) {
            summaryList.add(SummaryFormCptDiagnosesHeader.HEADER)
            diagnoses.forEach { diagnosis ->
                val diagnosesItem = SummaryFormCptDiagnosesItem(
                    cpt,
                    diagnosis,
                    ranks,
                    maxDiagnosisRank,
                    diagnosis.rank,
                    state,
                    state == CcSummaryContract.State.LOCKED || !ccUserType.canAddCptAndDx
                )
                summaryList.add(diagnosesItem)
            }
        }
        // Copying a ranking needs at least two diagnoses here and another CPT in the summary to
        // copy to.
        if (state.editable && diagnoses.size > 1 && cptCount > 1) {
            summaryList.add(SummaryFormCptCopyRankingItem(cpt))
        }
        // The spacer separates this section from the next CPT and is left out after the last one.
        if (diagnoses.isNotEmpty() && !isLastCpt) {
            summaryList.add(SummaryFormCptSectionSpacerItem(cpt.code))
        }
        return summaryList
    }

    fun removeDiagnosis(diagnosis: CcDiagnosis) {
        diagnoses = diagnoses.filterNot { it.id == diagnosis.id }.toMutableList()
    }

    // Ranked diagnoses come first and are renumbered; unranked ones follow
    fun updateDiagnosisRank(diagnosisToRank: CcDiagnosis, rank: Int) {
        // The edited diagnosis is taken out by id so it can be put back at its new place.
        val diagnoses = diagnoses.toList().filterNot { it.id == diagnosisToRank.id }
        // Rank 0 unranks it, and the remaining ranked ones close the gap: ranks 1, 2, 3 with 2
        // removed become 1, 2.
        if (rank == 0) {
            val ranked = diagnoses.filter { it.rank > 0 }.mapIndexed(::rankDiagnosis)
            val unranked = diagnoses.filter { it.rank == 0 }.toMutableList()
            unranked.add(0, diagnosisToRank.setRank(0))
            this.diagnoses = (ranked + unranked).toMutableList()
        } else {
            // Inserts at rank minus one, then renumbers by position. With ranked [A1, B2], moving
            // C to rank 1 gives [C1, A2, B3], capped by the max.
            val ranked = diagnoses.filter { it.rank > 0 }.toMutableList().apply {
                rank.dec().let { index ->
                    if (index <= size) add(index, diagnosisToRank.setRank(rank))
                    else add(diagnosisToRank.setRank(rank))
                }
            }.mapIndexed(::rankDiagnosis)
            this.diagnoses = ranked.toMutableList()
            // Unranked diagnoses follow in their existing order.
            this.diagnoses.addAll(diagnoses.filter { it.rank == 0 })
        }
    }
}
