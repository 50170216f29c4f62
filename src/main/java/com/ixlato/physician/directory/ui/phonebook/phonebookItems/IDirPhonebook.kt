/*
 * Marks phonebook list rows as recycler items that can be parcelled.
 */
package com.ixlato.physician.directory.ui.phonebook.phonebookItems

import android.os.Parcelable

import com.ixlato.lib.component.recycler.simple.IDhSimpleRecyclerItem

interface IDirPhonebook : IDhSimpleRecyclerItem, Parcelable
