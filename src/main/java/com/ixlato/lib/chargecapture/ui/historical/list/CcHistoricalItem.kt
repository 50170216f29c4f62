/*
 * Holds one historical bill entry for the list. @Parcelize generates its parceling from the five
 * constructor properties, which are also passed up to PatientBillItem's constructor.
 */
package com.ixlato.lib.chargecapture.ui.historical.list

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

import com.ixlato.lib.chargecapture.ui.PatientBillItem
import com.ixlato.lib.chargecapture.ui.historical.CcHistoricalContract

@Parcelize
class CcHistoricalItem(
    override val billDateTextToShow: String,
    override val user: String,
    override val cptDisplay: String,
    override val dxDisplay: String,
    override val departmentName: String
) : PatientBillItem(billDateTextToShow, user, cptDisplay, dxDisplay, departmentName),
    CcHistoricalContract.ICcHistoricalItem,
    Parcelable
