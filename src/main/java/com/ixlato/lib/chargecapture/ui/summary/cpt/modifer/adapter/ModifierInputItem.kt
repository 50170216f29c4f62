/*
 * Holds one CPT code's input options, entered values and nested add-on items for one row of a
 * recycler list, and parcels them so they survive process or screen transitions. The Show flags
 * decide which Answer fields enableSave checks, and enableSave recurses into selected add-ons,
 * which are items of the same type. writeToParcel and CREATOR must stay in lockstep: nested Show,
 * Answer, TimeRangeSettings and add-ons are written inline by calling their writeToParcel
 * directly, with no type header, so each field has to be read back in exactly the order it was
 * written. getViewType, createViewHolder and getRecyclerId connect the item to the recycler.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt.modifer.adapter

import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ixlato.lib.chargecapture.R
import com.ixlato.lib.chargecapture.ui.form.CcFormInputTimeRange
import com.ixlato.lib.chargecapture.ui.selection.CcSelection
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptCode
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptModifier
import com.ixlato.lib.chargecapture.ui.summary.cpt.CcCptSupervisingLevel
import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem
import com.ixlato.lib.component.utils.DhUtils

/**
 * This contain the settings and data to show for a [ModifierInputView]
 *
 * @property show Indicates which inputs are available for the [cpt]
 * @property answer The values entered for the [cpt]
 * @property addOns -> Multiple [ModifierInputItem]
 * @property isAddOn
 * @property totalTimeRange The range used to validate the total time
 * @property supervisingLevels
 * */
data class ModifierInputItem(
    val cpt:CcCptCode,
    val show:Show,
    val answer:Answer,
    val modifiers:List<CcCptModifier>,
    val isAddOn:Boolean,
    val addOns:List<ModifierInputItem>,
    val supervisingLevels:List<CcCptSupervisingLevel>,
    val totalTimeRange:TimeRangeSettings,
    ): Parcelable, IDhSimpleRecyclerItem {

    /**
     * Bounds for the time-based total; enableSave compares answer.totalTime only against min,
     * while max is carried through parcelling with the rest of the item.
     */
    data class TimeRangeSettings(
        val min:Int,
        val max:Int
    ):Parcelable{
        /**
         * Reads min before max, mirroring the write order in writeToParcel below; swapping either
         * side would silently exchange the two bounds.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(min)
            parcel.writeInt(max)
        }

        override fun describeContents(): Int = 0

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that the Parcelable
         * framework looks up on the class.
         */
        companion object CREATOR : Parcelable.Creator<TimeRangeSettings> {
            override fun createFromParcel(parcel: Parcel): TimeRangeSettings {
                return TimeRangeSettings(parcel)
            }

            override fun newArray(size: Int): Array<TimeRangeSettings?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each flag turns on one input and, except resident and telemedicine, also its check in
     * enableSave; the modifiers flag only blocks saving when paired with a required modifier.
     */
    data class Show(
        val units:Boolean,
        val resident:Boolean,
        val telemedicine:Boolean,
        val supervision:Boolean,
        val anesthesia:Boolean,
        val modifiers:Boolean,
        val timeBased:Boolean):Parcelable{
        /**
         * Booleans travel as ints, 1 or 0, read in declaration order; any reordering here must be
         * matched in writeToParcel.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (units) 1 else 0)
            parcel.writeInt(if (resident) 1 else 0)
            parcel.writeInt(if (telemedicine) 1 else 0)
            parcel.writeInt(if (supervision) 1 else 0)
            parcel.writeInt(if (anesthesia) 1 else 0)
            parcel.writeInt(if (modifiers) 1 else 0)
            parcel.writeInt(if (timeBased) 1 else 0)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Show> {
            override fun createFromParcel(parcel: Parcel): Show {
                return Show(parcel)
            }

            override fun newArray(size: Int): Array<Show?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The values entered for a [ModifierInputItem]; its [ModifierInputItem.show]
     * indicates which of them are checked before saving
     * */
    data class Answer(
        var selected:Boolean,
        var units:Int?,
        var resident:Boolean,
        var telemedicine:Boolean,
        var selectedModifier: CcCptModifier?,
        var supervisingLevel: CcCptSupervisingLevel?,
        var supervisingPhysician:CcSelection?,
        var anesthesiaTimeRange:CcFormInputTimeRange.Data?,
        var totalTime:Int?,
    ):Parcelable {

        /**
         * Nullable ints use a presence flag followed by the value: units = 3 is written as 1 then
         * 3, while null is written as a single 0 and read back as null. The three Parcelable
         * fields rely on writeParcelable and readParcelable carrying null themselves.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readParcelable(Answer::class.java.classLoader),
            parcel.readParcelable(Answer::class.java.classLoader),
            parcel.readParcelable(Answer::class.java.classLoader),
            if (parcel.readInt() != 0) CcFormInputTimeRange.Data.createFromParcel(parcel) else null,
            if (parcel.readInt() != 0) parcel.readInt() else null,
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (selected) 1 else 0)
            if (units != null) {
                parcel.writeInt(1)
                parcel.writeInt(units!!)
            } else {
                parcel.writeInt(0)
            }

            parcel.writeInt(if (resident) 1 else 0)
            parcel.writeInt(if (telemedicine) 1 else 0)
            parcel.writeParcelable(selectedModifier, flags)
            parcel.writeParcelable(supervisingLevel, flags)
            parcel.writeParcelable(supervisingPhysician, flags)
            // The time range is written inline after a presence flag, so the constructor must call
            // CcFormInputTimeRange.Data.createFromParcel at the same position rather than
            // readParcelable.
            if (anesthesiaTimeRange != null){
                parcel.writeInt(1)
                anesthesiaTimeRange?.writeToParcel(parcel, 0)
            }else{
                parcel.writeInt(0)
            }
            if (totalTime != null){
                parcel.writeInt(1)
                parcel.writeInt(totalTime!!)
            }else{
                parcel.writeInt(0)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Answer> {
            override fun createFromParcel(parcel: Parcel): Answer {
                return Answer(parcel)
            }

            override fun newArray(size: Int): Array<Answer?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The layout resource id doubles as the view-type key, so every item of this class shares a
     * single view type.
     */
    override fun getViewType(): Int = R.layout.dh_cc_modifier_view



    /**
     * False when the modifiers input is hidden or the list is empty; otherwise true as soon as any
     * listed modifier is required.
     */
    val modifierRequired:Boolean = show.modifiers && modifiers.any { it.isRequired }
    val hasAddOns:Boolean = addOns.isNotEmpty()

    /**
     * Whether any of the options is available
     **/
    val hasInput:Boolean = show.units || show.resident || show.telemedicine || show.supervision ||
            show.anesthesia || show.modifiers || hasAddOns || show.supervision || show.timeBased

    /**
     * The holder wraps a ModifierInputView built in code from the inflater's context, not inflated
     * from the layout.
     */
    override fun createViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToRoot: Boolean
    ): DhSimpleRecyclerBaseViewHolder<*> {
        return ModifierInputViewHolder(ModifierInputView(inflater.context),)
    }

    /**
     * Concatenates cptBillId and cptGroupId directly, with no separator, behind a fixed prefix, so
     * the recycler key depends on both ids.
     */
    override fun getRecyclerId():String{
        return "modifier_input_cpt_${cpt.cptBillId}${cpt.cptGroupId}"
    }

    /**
     * Recomputed on every read, because answer is mutable. An unselected item never blocks saving,
     * and the checks return false at the first one that fails. Example: with timeBased shown and
     * min = 30, a totalTime of null or 20 gives false, while 30 passes that check.
     */
    val enableSave:Boolean
        get() {
            if (!answer.selected){
                return true
            }
            // The anesthesia total must be present and fall within ANESTHESIA_MIN and
            // ANESTHESIA_MAX, which are passed to DhUtils.isBetweenOrEquals as the bounds.
            if (show.anesthesia){
                if (answer.anesthesiaTimeRange == null
                    || !DhUtils.isBetweenOrEquals(
                        ANESTHESIA_MIN,
                        ANESTHESIA_MAX,
                        answer.anesthesiaTimeRange!!.total
                    )
                ){
                    return false
                }
            }
            if (show.timeBased && (answer.totalTime == null || answer.totalTime!! < totalTimeRange.min)){
                return false
            }
            if (show.supervision){
                if (answer.supervisingPhysician == null || answer.supervisingLevel == null){
                    return false
                }
            }
            if (show.units && answer.units == null){
                return false
            }
            if (modifierRequired && answer.selectedModifier == null){
                return false
            }
            // This branch returns, so it must stay last. It collects the selected add-ons whose
            // own enableSave is false and allows saving only when none are collected. Unselected
            // add-ons are skipped, and each add-on's check recurses into its own add-ons.
            if (hasAddOns){
                return ArrayList<ModifierInputItem>().apply {
                    addOns.forEach {
                        if (it.answer.selected && !it.enableSave){
                            add(it)
                        }
                    }
                }.isEmpty()
            }
            return true
        }

    /**
     * Write order is cpt, show, answer, modifier count and items, isAddOn, add-on count and items,
     * supervising-level count and items, then totalTimeRange. Nested values are passed flag 0 and
     * written without a class name, so CREATOR must read the same sequence.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(cpt, flags)
        show.writeToParcel(parcel, 0)
        answer.writeToParcel(parcel, 0)
        parcel.writeInt(modifiers.size)
        modifiers.forEach {
            parcel.writeParcelable(it, flags)
        }
        parcel.writeInt(if (isAddOn) 1 else 0)
        parcel.writeInt(addOns.size)
        addOns.forEach {
            it.writeToParcel(parcel, 0)
        }
        parcel.writeInt(supervisingLevels.size)
        supervisingLevels.forEach {
            parcel.writeParcelable(it, flags)
        }
        totalTimeRange.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ModifierInputItem> {
        override fun createFromParcel(parcel: Parcel): ModifierInputItem {
            // Reads fields in the write order. The non-null assertions make a missing cpt,
            // modifier or supervising level fail immediately, and add-ons are rebuilt by calling
            // this same createFromParcel recursively.
            return ModifierInputItem(
                parcel.readParcelable(ModifierInputItem::class.java.classLoader)!!,
                Show.createFromParcel(parcel),
                Answer.createFromParcel(parcel),
                mutableListOf<CcCptModifier>().apply {
                    repeat(parcel.readInt()){add(parcel.readParcelable(ModifierInputItem::class.java.classLoader)!!)}
                },
                parcel.readInt() != 0,
                mutableListOf<ModifierInputItem>().apply {
                    repeat(parcel.readInt()){add(createFromParcel(parcel))}
                },
                mutableListOf<CcCptSupervisingLevel>().apply {
                    repeat(parcel.readInt()){add(parcel.readParcelable(ModifierInputItem::class.java.classLoader)!!)}
                },
                TimeRangeSettings.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ModifierInputItem?> {
            return arrayOfNulls(size)
        }

        /**
         * These are the bounds enableSave passes to DhUtils for the anesthesia time-range total.
         */
        const val ANESTHESIA_MIN:Int = 1
        const val ANESTHESIA_MAX:Int = 390
    }
}
