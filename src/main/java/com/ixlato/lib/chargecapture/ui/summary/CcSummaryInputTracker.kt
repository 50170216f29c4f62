/*
 * Keeps two snapshots of the summary form's inputs so the screen can tell which fields the user
 * has edited since the last save. The oldState snapshot is the baseline, and the update methods
 * change only currentState. Each has*Changed property compares one field between the two
 * snapshots, and onSave copies currentState over the baseline. Both snapshots go through a single
 * parcel stream, old first and then current, and CREATOR reads them back in that same order.
 */
package com.ixlato.lib.chargecapture.ui.summary

import android.os.Parcel
import android.os.Parcelable

import com.ixlato.lib.chargecapture.CcDateTimeUtils
import com.ixlato.lib.chargecapture.ui.selection.CcSelection

data class CcSummaryInputTracker internal constructor(
    private var oldState: SummaryState,
    private var currentState: SummaryState
) : Parcelable {

    data class SummaryState(var dateOfServiceMillis: Long?,
                            var billingDepartment: CcSelection?,
                            var lastBillingDate: Boolean,
                            var noBilling: Boolean,
                            var billingMessage: String) : Parcelable {

        /**
         * Reads the fields in the same order that writeToParcel writes them. A leading int flag of
         * 1 or 0 tells whether a date long follows, and a null message string comes back as empty.
         */
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() != 0) {
                parcel.readLong()
            } else {
                null
            }, parcel.readParcelable<CcSelection>(SummaryState::class.java.classLoader),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString() ?: "")

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // A flag of 1 is followed by the long, while a flag of 0 is written alone, so the
            // reader knows whether a long comes next.
            dateOfServiceMillis?.let {
                parcel.writeInt(1)
                parcel.writeLong(it)
            } ?: run {
                parcel.writeInt(0)
            }

            // The field order here must stay in step with the parcel constructor above, or later
            // fields are read from the wrong position.
            parcel.writeParcelable(billingDepartment, flags)
            parcel.writeInt(if (lastBillingDate) 1 else 0)
            parcel.writeInt(if (noBilling) 1 else 0)
            parcel.writeString(billingMessage)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SummaryState> {
                override fun createFromParcel(parcel: Parcel): SummaryState {
                    return SummaryState(parcel)
                }

                override fun newArray(size: Int): Array<SummaryState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Compares both dates cut down to the beginning of the local day, so 09:00 and 17:00 on the
     * same day count as unchanged. A null date is treated as epoch 0, so null against 0 also
     * counts as unchanged.
     */
    val hasDateOfServiceChanged
        get() = !CcDateTimeUtils.convertEpochMillisToBeginningOfDayLocalDateTime(oldState.dateOfServiceMillis
                ?: 0L).isEqual(
                CcDateTimeUtils.convertEpochMillisToBeginningOfDayLocalDateTime(currentState.dateOfServiceMillis
                        ?: 0L))

    /**
     * Only the ids are compared, so another CcSelection instance with the same id counts as
     * unchanged, and two nulls are equal.
     */
    val hasCurrentBillingDepartmentChanged get() = oldState.billingDepartment?.id != currentState.billingDepartment?.id

    val hasLastBillDateChanged get() = oldState.lastBillingDate != currentState.lastBillingDate

    val hasNoBillingChanged get() = oldState.noBilling != currentState.noBilling

    val hasBillingMessageChanged get() = oldState.billingMessage != currentState.billingMessage

    /**
     * True as soon as any one of the five fields differs from the baseline.
     */
    val hasValueChanged: Boolean get() = hasDateOfServiceChanged || hasCurrentBillingDepartmentChanged || hasLastBillDateChanged || hasNoBillingChanged || hasBillingMessageChanged

    /**
     * Each update method changes only currentState, and the baseline stays fixed until onSave
     * runs.
     */
    fun updateDateOfServiceMillis(dateOfServiceMillis: Long?) {
        currentState.dateOfServiceMillis = dateOfServiceMillis
    }

    fun updateDepartment(department: CcSelection?) {
        currentState.billingDepartment = department
    }

    fun updateLastBillingDate(lastBillingDate: Boolean) {
        currentState.lastBillingDate = lastBillingDate
    }

    fun updateNoBilling(noBilling: Boolean) {
        currentState.noBilling = noBilling
    }

    fun updateBillingMessage(billingMessage: String) {
        currentState.billingMessage = billingMessage
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The old state is written first and then the current state, because CREATOR builds them
        // in that order from the same parcel.
        oldState.writeToParcel(parcel, 0)
        currentState.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CcSummaryInputTracker> {
            override fun createFromParcel(parcel: Parcel): CcSummaryInputTracker {
                // Kotlin evaluates arguments from left to right, so the first SummaryState
                // consumes the old snapshot and the second consumes the current one.
                return CcSummaryInputTracker(SummaryState(parcel), SummaryState(parcel))
            }

            override fun newArray(size: Int): Array<CcSummaryInputTracker?> {
                return arrayOfNulls(size)
            }
        }

        @JvmStatic
        fun createFromInitialValues(initialDateOfServiceMillis: Long?,
                                    initialBillingDepartment: CcSelection?,
                                    initialLastBillingDate: Boolean,
                                    initialNoBilling: Boolean,
                                    initialBillingMessage: String): CcSummaryInputTracker {
            val state = SummaryState(initialDateOfServiceMillis,
                    initialBillingDepartment,
                    initialLastBillingDate,
                    initialNoBilling,
                    initialBillingMessage)
            // The copy gives the tracker two separate objects. If both snapshots were the same
            // instance, every update would change the baseline as well, and no change would ever
            // be detected.
            return CcSummaryInputTracker(state, state.copy())
        }
    }

    fun onSave() {
        // Copying makes the baseline independent of later updates, so hasValueChanged stays false
        // until the next update changes a field.
        oldState = currentState.copy()
    }
}
