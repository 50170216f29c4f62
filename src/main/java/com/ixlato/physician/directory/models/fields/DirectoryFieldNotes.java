/*
 * Models a free-text notes field in a directory item. Moshi reads the text from the "notes" key,
 * the field renders through the notes view holder on an inflated notes layout, and it moves
 * between components as a Parcelable. It has no icon or action, is not selectable, and its text
 * can be replaced through setNotes.
 */
package com.ixlato.physician.directory.models.fields;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.ui.itemdetail.holder.PcDirBaseFieldViewHolder;
import com.ixlato.physician.directory.ui.itemdetail.holder.ViewHolderFieldNotes;
import com.squareup.moshi.Json;

public class DirectoryFieldNotes extends BaseDirectoryField implements IDirectoryFieldNotes {

    /**
     * Serves both as the JSON key for the text and as the type the text constructor assigns.
     */
    private static final String NOTES = "notes";

    @Json(name = NOTES)
    private String notes;

    public DirectoryFieldNotes() {
    }

    /**
     * Sets only the text and the type; the name stays whatever the base class starts with.
     */
    public DirectoryFieldNotes(String notes) {
        this.notes = notes;
        setType(NOTES);
    }

    @Override
    public PcDirBaseFieldViewHolder getViewHolder(View itemView) {
        return new ViewHolderFieldNotes(itemView);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout parameters and the caller
        // decides when to attach the view.
        return inflater.inflate(R.layout.pc_dir_edit_profile_notes_item, parent, false);
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public Drawable getIcon(Context context) {
        return null;
    }

    @Override
    public Intent action(Context context) {
        return null;
    }

    @Override
    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DirectoryFieldNotes)) return false;
        // Base fields are compared first, then the text, with two null notes counting as equal.
        if (!super.equals(o)) return false;

        DirectoryFieldNotes that = (DirectoryFieldNotes) o;

        return notes != null ? notes.equals(that.notes) : that.notes == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (notes != null ? notes.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields first, then notes, matching the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.notes);
    }

    protected DirectoryFieldNotes(Parcel in) {
        super(in);
        this.notes = in.readString();
    }

    public static final Creator<DirectoryFieldNotes> CREATOR = new Creator<DirectoryFieldNotes>() {
        @Override
        public DirectoryFieldNotes createFromParcel(Parcel source) {
            return new DirectoryFieldNotes(source);
        }

        @Override
        public DirectoryFieldNotes[] newArray(int size) {
            return new DirectoryFieldNotes[size];
        }
    };
}
