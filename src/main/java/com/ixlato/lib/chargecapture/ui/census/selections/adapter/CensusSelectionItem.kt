/*
 * Common type for census rows: recycler items that can be parcelled.
 */
package com.ixlato.lib.chargecapture.ui.census.selections.adapter

import android.os.Parcelable
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface CensusSelectionItem: IDhSimpleRecyclerItem, Parcelable
