/*
 * Declares a CPT group as a parcelable recycler list item with an id, name and description.
 */
package com.ixlato.lib.chargecapture.ui.summary.cpt

import android.os.Parcelable
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface CcCptGroup : IDhSimpleRecyclerItem, Parcelable {
    val id: String
    val name: String
    val description: String
}
