/*
 * Marks provider rows as simple recycler items that can also be parceled.
 */
package com.ixlato.lib.chargecapture.ui.setup.provider.list

import android.os.Parcelable

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface CcProvider : IDhSimpleRecyclerItem, Parcelable
