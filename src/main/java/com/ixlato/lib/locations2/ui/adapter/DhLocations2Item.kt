/*
 * Marks location list rows as recycler items that can also be written to a Parcel.
 */
package com.ixlato.lib.locations2.ui.adapter

import android.os.Parcelable

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface DhLocations2Item : IDhSimpleRecyclerItem, Parcelable
