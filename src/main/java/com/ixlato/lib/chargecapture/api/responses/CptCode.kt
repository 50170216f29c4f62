/*
 * Represents a CPT code record whose private fields map to JSON keys through Moshi's Json
 * annotations, and which Android can pass between components as a Parcelable. It exposes that
 * record through the CcCptCode interface. The interface getters turn the raw fields into derived
 * values: a fallback description, a default unit count, modifier and supervising objects that
 * exist only when both their id and name are set, and anesthesia times converted to epoch millis.
 * createFromModifierInput works in the other direction, building a new CptCode from the user's
 * answers in a ModifierInputItem and from that item's own CPT record. The selected add-ons are
 * rebuilt recursively, and the time fields go through CcDateTimeUtils so that anesthesiaTimeRange
 * can read them back.
 */
package com.ixlato.lib.chargecapture.api.responses

import android.os.Parcelable
import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.ui.form.CcFormInputTimeRange
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptModifier
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptSupervisingLevel
import com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.adapter.ModifierInputItem
import com.squareup.moshi.Json
import kotlinx.android.parcel.Parcelize

/**
 * Every constructor parameter has a default, so a missing JSON key leaves an empty string, false,
 * zero or an empty list. The fields commented as bound from the selected modifier are filled by
 * createFromModifierInput. supervisingPhysicianId is read from the key "supervisorEmployeeId".
 */
@Parcelize
data class CptCode(
    @Json(name = "cptGroupId")
    override val cptGroupId: String = "",

    @Json(name = "cptCode")
    private val cptCode: String = "",

    @Json(name = "cptDescription")
    private val cptDescription: String = "",

    @Json(name = "cptCodeDesc")
    private val cptCodeDesc: String = "",

    @Json(name = "diagnosticCodes")
    val diagnosisCodes: List<Diagnosis> = emptyList(),

    @Json(name = "billCptCodeId")
    private val billCptCodeId: String = "",

    @Json(name = "unitsFlag")
    private val unitsFlag: Boolean = false,

    @Json(name = "cptCodeTelemedicine")
    private val cptCodeTelemedicine: Boolean = false,

    @Json(name = "cptCodeResident")
    private val cptCodeResident: Boolean = false,

    @Json(name = "cptCodeUnits")
    private val cptCodeUnits: Int = 0,

    @Json(name = "cptModifiers")
    private val cptModifiers: List<CptModifier> = emptyList(),

    // context - dynamically bound from selected modifier
    @Json(name = "cptAddOns")
    private val cptAddOns: List<CptCode> = emptyList(),

    // context - dynamically bound from selected modifier
    @Json(name = "supervisingLevelId")
    override val supervisingLevelId: String = "",

    // context - dynamically bound from selected modifier
    @Json(name = "supervisingLevelName")
    private val supervisingLevelName: String = "",

    // context - dynamically bound from selected modifier
    @Json(name = "supervisorEmployeeId")
    private val supervisingPhysicianId: String = "",

    // context - dynamically bound from selected modifier
    @Json(name = "supervisingPhysicianName")
    private val supervisingPhysicianName: String = "",

    // context - dynamically bound from selected modifier
    @Json(name = "cptCodeStartTime")
    private val cptCodeStartTime: String = "",

    // context - dynamically bound from selected modifier
    @Json(name = "cptCodeEndTime")
    private val cptCodeEndTime: String = "",

    @Json(name = "cptCodeTotalTime")
    private val cptCodeTotalTime: String = "",

    @Json(name = "anesthesiaBasedRule")
    private val anesthesiaBasedRule: Boolean = false,

    @Json(name = "tbAddOnFlag")
    private val tbAddOnFlag: Boolean = false,

    @Json(name = "tbMinTime")
    private val tbMinTime: Int = 0,

    @Json(name = "tbMaxTime")
    private val tbMaxTime: Int = 0,

    // context - dynamically bound from selected modifier
    @Json(name = "cptModifierCode")
    private val cptModifierCode: String = "",

    // context - dynamically bound from selected modifier
    @Json(name = "cptModifierDescription")
    private val cptModifierDescription: String = "",

    @Json(name = "allowDelete")
    private val allowDelete: Boolean = false
) : CcCptCode, Parcelable {


    override val code: String
        get() = cptCode

    // cptDescription wins when it is non-empty; otherwise cptCodeDesc is used, and if both are
    // empty the result is "".
    override val description: String
        get() = this.cptDescription.ifEmpty { this.cptCodeDesc }

    override val modifiers: List<CptModifier>
        get() = cptModifiers

    override val modifier: CcCptModifier?
        get() {
        // Both parts must be non-empty, so a code with a blank description gives null rather than
        // a partial modifier.
        return if (cptModifierCode.isNotEmpty() && cptModifierDescription.isNotEmpty()) {
            CptModifier(
                cptModifierCode,
                cptModifierDescription
            )
        } else {
            return null
        }
    }

    override fun hasUnits(): Boolean {
        // Either condition is enough: with the flag false and 3 units the result is true, and with
        // the flag true and 0 units it is also true.
        return unitsFlag || cptCodeUnits > 0
    }

    override val units: Int
        get() {
        // A unit-flagged code with 0 or negative units reports 1. An unflagged code reports the
        // stored value as is, so it returns 0 when nothing was set.
        return if (unitsFlag && cptCodeUnits < 1) {
            1
        } else {
            cptCodeUnits
        }
    }

    override fun hasAddOns(): Boolean {
        return cptAddOns.isNotEmpty()
    }

    override val addOns: List<CptCode>
        get() = cptAddOns

    override fun hasModifiers(): Boolean {
        // Any of these features, including add-ons alone, counts as having modifiers.
        return unitsFlag || tbAddOnFlag || anesthesiaBasedRule || cptModifiers.isNotEmpty() || cptAddOns.isNotEmpty()
    }

    override val diagnosis: List<Diagnosis>
        get() = diagnosisCodes

    override val cptBillId: String
        get() = this.billCptCodeId

    override fun hasAnesthesia(): Boolean = this.anesthesiaBasedRule

    override val anesthesiaTimeRange: CcFormInputTimeRange.Data?
        get() {
        // Null is returned only when both timestamps are empty. Otherwise both strings are
        // converted, and the !! throws a NullPointerException if either conversion returns null,
        // including when only one of them is empty.
        return if (cptCodeStartTime.isEmpty() && cptCodeEndTime.isEmpty()) {
            null
        } else {
            return CcFormInputTimeRange.Data(
                startMillis = CcDateTimeUtils.convertTimestampToEpochMillis(cptCodeStartTime)!!,
                endMillis = CcDateTimeUtils.convertTimestampToEpochMillis(cptCodeEndTime)!!
            )
        }
    }

    override fun hasTimeBased(): Boolean = this.tbAddOnFlag

    // A new settings object is built on each read; with the default values both bounds are 0.
    override val timeBasedRange: ModifierInputItem.TimeRangeSettings
        get() {
        return ModifierInputItem.TimeRangeSettings(
            tbMinTime,
            tbMaxTime
        )
    }

    override val totalTime: String
        get() = this.cptCodeTotalTime

    override val supervisingLevel: CcCptSupervisingLevel?
        get() {
        // A level is returned only when both the id and the name are present; if either is blank
        // the result is null.
        return if (supervisingLevelId.isNotEmpty() && supervisingLevelName.isNotEmpty()) {
            SupervisingLevel(
                supervisingLevelId,
                supervisingLevelName
            )
        } else {
            null
        }
    }


    override val supervisingPhysician: CcSelection?
        get() {
        return if (supervisingPhysicianId.isNotEmpty() && supervisingPhysicianName.isNotEmpty()) {
            SupervisingPhysician(
                supervisingPhysicianId,
                supervisingPhysicianName
            )
        } else {
            null
        }
    }

    // This returns the raw id even when supervisingPhysician is null because the name is empty.
    override val supervisorId: String
        get() = this.supervisingPhysicianId

    override val telemedicine: Boolean
        get() = this.cptCodeTelemedicine

    override val resident: Boolean
        get() = this.cptCodeResident

    // The result is built from input.cpt, not from this receiver. The cast throws a
    // ClassCastException if input.cpt is some other CcCptCode implementation.
    override fun createFromModifierInput(input: ModifierInputItem): CcCptCode {
        val cpt = input.cpt as CptCode
        val anesthesiaTimeRange = input.answer.anesthesiaTimeRange
        // Fixed catalogue data such as the ids, flags and time limits is copied from cpt.
        // Per-visit values such as units, supervision, times and the chosen modifier come from
        // input.answer, and an absent answer becomes "" or 0.
        return CptCode(
            cptGroupId = cpt.cptGroupId,
            cptCode = cpt.cptCode,
            cptDescription = cpt.cptDescription,
            cptCodeDesc = cpt.cptCodeDesc,
            diagnosisCodes = cpt.diagnosisCodes,
            billCptCodeId = cpt.billCptCodeId,
            unitsFlag = cpt.unitsFlag,
            cptCodeTelemedicine = input.answer.telemedicine,
            cptCodeResident = input.answer.resident,
            cptCodeUnits = input.answer.units ?: 0,
            cptModifiers = cpt.cptModifiers,
            cptAddOns = input.addOns.filter { it.answer.selected }.map {
                // Only add-ons whose answer is selected are kept, and each one is rebuilt by this
                // same method, so add-ons nested inside them are filtered the same way.
                createFromModifierInput(it) as CptCode
            },
            supervisingLevelId = input.answer.supervisingLevel?.id ?: "",
            supervisingLevelName = input.answer.supervisingLevel?.name ?: "",
            supervisingPhysicianId = input.answer.supervisingPhysician?.id ?: "",
            supervisingPhysicianName = input.answer.supervisingPhysician?.name ?: "",
            cptCodeStartTime = anesthesiaTimeRange?.let {
                // The epoch millis are written back as a timestamp string for the
                // anesthesiaTimeRange getter to parse. The !! throws if the conversion returns
                // null.
                CcDateTimeUtils.convertEpicMillisToTimestampAsDateTimeNoSeconds(it.startMillis)!!
            } ?: "",
            cptCodeEndTime = anesthesiaTimeRange?.let {
                CcDateTimeUtils.convertEpicMillisToTimestampAsDateTimeNoSeconds(it.endMillis)!!
            } ?: "",
            cptCodeTotalTime = input.answer.totalTime?.toString() ?: "",
            anesthesiaBasedRule = cpt.anesthesiaBasedRule,
            tbAddOnFlag = cpt.tbAddOnFlag,
            tbMinTime = cpt.tbMinTime,
            tbMaxTime = cpt.tbMaxTime,
            cptModifierCode = input.answer.selectedModifier?.code ?: "",
            cptModifierDescription = input.answer.selectedModifier?.displayName ?: "",
            allowDelete = cpt.allowDelete
        )
    }

    // The JSON allowDelete value is returned as is, and createFromModifierInput copies it
    // unchanged from the source CPT.
    override fun deletable(): Boolean {
        return this.allowDelete
    }

    companion object {
        const val NO_BILLING_CODE = "XXX"
    }
}
