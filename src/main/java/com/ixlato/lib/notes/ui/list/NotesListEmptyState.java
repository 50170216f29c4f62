/*
 * Parcelable list row that stands in for an empty patient notes list. It carries an int saying
 * whether there are no notes at all or a search found nothing, and it always inflates the same
 * empty layout with DhNotesViewHolderEmptyPat.
 */
package com.ixlato.lib.notes.ui.list;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixlato.lib.component.recycler.simple.DhSimpleRecyclerBaseViewHolder;
import com.ixlato.lib.notes.R;
import com.ixlato.lib.notes.model.DhNotesInterface;
import com.ixlato.lib.notes.ui.list.adapter.DhNotesViewHolderEmptyPat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotesListEmptyState implements DhNotesInterface, Parcelable {

	@Type
	private int type;

	public NotesListEmptyState(@Type int type) {
		this.type = type;
	}

	@Override public DhSimpleRecyclerBaseViewHolder<?> createViewHolder(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
		return new DhNotesViewHolderEmptyPat(inflater.inflate(R.layout.dh_notes_list_item_empty, parent, attachToRoot));
	}

	@Override
	public String getRecyclerId() {
		// The type serves as the recycler id, e.g. "1" for SEARCH.
		return String.valueOf(type);
	}

	@Type
	public int getType() {
		return type;
	}

	@Override
	public int getViewType() {
		// The layout resource id serves as the view type and matches the layout inflated in
		// createViewHolder.
		return R.layout.dh_notes_list_item_empty;
	}

	@Override public int describeContents() {
		return 0;
	}

	@Override public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
	}

	public NotesListEmptyState() {
	}

	protected NotesListEmptyState(Parcel in) {
		this.type = in.readInt();
	}

	/**
	 * SOURCE retention means only compile-time tooling checks the constraint; any int can still be
	 * stored and parcelled.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface Type {
		int EMPTY = 0;
		int SEARCH = 1;
	}

	public static final Parcelable.Creator<NotesListEmptyState> CREATOR = new Parcelable.Creator<NotesListEmptyState>() {
		@Override public NotesListEmptyState createFromParcel(Parcel source) {
			return new NotesListEmptyState(source);
		}

		@Override public NotesListEmptyState[] newArray(int size) {
			return new NotesListEmptyState[size];
		}
	};
}
