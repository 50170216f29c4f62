/*
 * Describes a billable CPT code entry as a parcelable interface: its ids, optional supervision and
 * time data, units, one or more modifiers, nested add-on codes and linked diagnoses. The has*
 * checks and deletable report what an entry supports, and createFromModifierInput produces a code
 * from a modifier input item.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt

import android.os.Parcelable
import com.ixlato.lib.chargecapture.ui.form.CcFormInputTimeRange
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.adapter.ModifierInputItem
import com.ixlato.lib.chargecapture.ui.summary.diagnosis.CcDiagnosis

interface CcCptCode : Parcelable {
    val code: String
    val description: String
    val cptBillId: String
    val supervisorId: String?
    val cptGroupId: String
    val supervisingPhysician : CcSelection?
    val supervisingLevel: CcCptSupervisingLevel?
    val supervisingLevelId : String?
    val anesthesiaTimeRange: CcFormInputTimeRange.Data?
    val units: Int
    val modifier: CcCptModifier?
    val modifiers: List<CcCptModifier>
    /**
     * Add-ons are themselves CcCptCode values, so one code can hold a tree of further codes.
     */
    val addOns: List<CcCptCode>
    val diagnosis: List<CcDiagnosis>
    val timeBasedRange: ModifierInputItem.TimeRangeSettings?
    val totalTime : String?
    val resident : Boolean
    val telemedicine : Boolean

    fun hasAnesthesia(): Boolean
    fun hasTimeBased(): Boolean
    fun hasModifiers(): Boolean
    fun hasAddOns(): Boolean
    fun hasUnits(): Boolean

    fun createFromModifierInput(input: ModifierInputItem): CcCptCode

    fun deletable(): Boolean
}
