/*
 * Describes a parcelable diagnosis recycler item whose favorite, rank and selection-cleanup
 * methods each return a CcDiagnosis, so callers keep the returned value.
 */
package com.ixlato.lib.chargecapture.ui.summary.diagnosis

import android.os.Parcelable

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface CcDiagnosis : Parcelable, IDhSimpleRecyclerItem {

  val id: String

  val code: String

  val description: String

  val isFavorite: Boolean

  val rank: Int

  val billId: String

  fun setFavorite(favorite: Boolean): CcDiagnosis

  fun setRank(rank: Int): CcDiagnosis

  fun cleanForSelection(): CcDiagnosis

}
