/*
 * Common type for census list rows: a simple recycler item that is also Parcelable.
 */
package com.ixlato.lib.chargecapture.ui.census.adapter

import android.os.Parcelable

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface CensusItem : IDhSimpleRecyclerItem, Parcelable
