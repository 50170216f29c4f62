/*
 * Common type for profile list rows: recycler items that are also Parcelable.
 */
package com.ixlato.lib.chargecapture.ui.profile.adapter

import android.os.Parcelable
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface ProfileItem : IDhSimpleRecyclerItem, Parcelable
