/*
 * Declares parcelable summary recycler items, plus a cast to the CPT diagnoses item.
 */
package com.ixlato.lib.chargecapture.ui.summary.form.recycler

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface SummaryItem : IDhSimpleRecyclerItem, android.os.Parcelable
/**
 * Throws a ClassCastException for any other item type.
 */
internal fun SummaryItem.asDxItem() = this as? SummaryFormCptDiagnosesItem ?: throw ClassCastException()
