/*
 * Makes every match-list row both a simple recycler item and Parcelable.
 */
package com.ixlato.lib.chargecapture.ui.patient.match.adapter

import android.os.Parcelable
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface CcMatchedItem : IDhSimpleRecyclerItem, Parcelable
