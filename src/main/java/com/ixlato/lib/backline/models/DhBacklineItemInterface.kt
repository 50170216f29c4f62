package com.ixlato.lib.backline.models

import android.os.Parcelable
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

/**
 * Combines the simple recycler item contract with Parcelable for backline rows.
 */
interface DhBacklineItemInterface : IDhSimpleRecyclerItem, Parcelable
