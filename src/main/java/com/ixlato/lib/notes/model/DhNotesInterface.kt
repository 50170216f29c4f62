/*
 * Joins the recycler item contract with Parcelable for the note list wrappers.
 */
package com.ixlato.lib.notes.model

import android.os.Parcelable
import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface DhNotesInterface : IDhSimpleRecyclerItem, Parcelable
