/*
 * Builds the modifier input item from the params' code and the user's facility and billing
 * settings. When billing requires supervision, it fetches supervisor levels for the selected
 * facility and builds the item from them. Otherwise it emits at once with an empty level list. The
 * builder recurses through add-on codes, producing nested items flagged as add-ons.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.modifer

import com.ixlato.lib.chargecapture.api.IChargeCaptureClient
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptModifier
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptSupervisingLevel
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.adapter.ModifierInputItem

import io.reactivex.Single

internal class CptModifierInteractor(private val params: CptModifierParams, private val client: IChargeCaptureClient): CptModifierContract.Interactor {

    override fun getModifierInputItem(): Single<ModifierInputItem> {
        // Requires a selected billing; the supervision flag picks the network path or the
        // immediate one.
        return if (params.ccUserType.selectedBilling!!.isSupervisionRequired) {
            client.getSupervisorLevels(params.ccUserType.selectedFacility).map {
                convertCptToInput(params.cptCode, false, params.ccUserType.selectedBilling!!.isSupervisionRequired, it)
            }
        } else {
            Single.just(convertCptToInput(params.cptCode, false, params.ccUserType.selectedBilling!!.isSupervisionRequired, listOf()))
        }
    }

    private fun convertCptToInput(cpt: CcCptCode, isAddOn: Boolean, supervisionRequired: Boolean, supervisionLevels: List<CcCptSupervisingLevel>): ModifierInputItem {
        // A single required modifier is preselected, otherwise the first default one (if any)
        val defaultModifier: CcCptModifier? = when {
            // For example, modifiers [A required] preselect A. [A required, B default] preselect
            // B, because the single-required rule needs exactly one entry. With no default
            // modifier the result is null.
            cpt.modifiers.size == 1 && cpt.modifiers[0].isRequired -> cpt.modifiers[0]
            else -> cpt.modifiers.firstOrNull { it.isDefault }
        }
        // Add-ons never show resident, telemedicine or supervision-level input. Resident input
        // also needs the facility flag and a billing that is not an advanced practitioner.
        val showResident = !isAddOn && params.ccUserType.selectedFacility.residentFlag && !params.ccUserType.selectedBilling!!.advancedPractitioner
        val showUnits = cpt.hasUnits()
        val showTelemedicine = !isAddOn && params.ccUserType.selectedFacility.telemedicineFlag
        val showSupervisionLevel = !isAddOn && supervisionRequired
        val showAnesthesia = cpt.hasAnesthesia()
        val showModifiers = cpt.modifiers.isNotEmpty()
        val showTimeBased = cpt.hasTimeBased()
        // The answer's first value is true only for the top-level item. Supervising level and
        // physician come from params only when supervision is required. Add-ons reuse the same
        // supervision flag and levels. timeBasedRange must be non-null on every code, add-ons
        // included.
        return ModifierInputItem(
            cpt,
            ModifierInputItem.Show(showUnits, showResident, showTelemedicine, showSupervisionLevel, showAnesthesia, showModifiers, showTimeBased),
            ModifierInputItem.Answer(
                !isAddOn,
                cpt.units,
                false,
                false,
                defaultModifier,
                if (supervisionRequired) { params.selectedSupervisingLevel } else { null },
                if (supervisionRequired) { params.selectedSupervisingPhysician } else { null },
                cpt.anesthesiaTimeRange,
                null),
            cpt.modifiers,
            isAddOn,
            cpt.addOns.map { convertCptToInput(it, true, supervisionRequired, supervisionLevels) }.toMutableList(),
            supervisionLevels,
            cpt.timeBasedRange!!
        )
    }

}
