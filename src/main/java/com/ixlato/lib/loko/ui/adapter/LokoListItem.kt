/*
 * Marks list rows as simple recycler items that are also parcelable.
 */
package com.ixlato.lib.loko.ui.adapter

import android.os.Parcelable

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface LokoListItem : IDhSimpleRecyclerItem, Parcelable
