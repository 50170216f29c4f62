/*
 * Common contract for every directory field: how it is displayed, whether it can be selected, its
 * icon and tap action, and its name and type, all on Parcelable objects.
 */
package com.ixlato.physician.directory.models.fields;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlato.physician.directory.ui.itemdetail.holder.PcDirBaseFieldViewHolder;

public interface IDirectoryField extends Parcelable {

    PcDirBaseFieldViewHolder getViewHolder(View itemView);

    View getView(LayoutInflater inflater, ViewGroup parent);

    boolean isSelectable();

    Drawable getIcon(Context context);

    Intent action(Context context);

    String getName();

    String getType();

    int getViewItemId();

    /**
     * JSON keys shared by all fields; a subclass's own Keys interface can extend it.
     */
    interface BaseKeys {
        String NAME = "name";
        String DATA = "data";
        String TYPE = "type";
    }

}
