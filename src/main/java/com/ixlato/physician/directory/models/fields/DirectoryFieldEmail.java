/*
 * A selectable string field holding an email address. Its action builds a send intent addressed to
 * that string and wraps it in a chooser titled "Email:". It has no state of its own, so parceling
 * and equality come entirely from the string base class.
 */
package com.ixlato.physician.directory.models.fields;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.ui.itemdetail.holder.PcDirBaseFieldViewHolder;
import com.ixlato.physician.directory.ui.itemdetail.holder.ViewHolderFieldString;

public class DirectoryFieldEmail extends BaseDirectoryFieldString implements Parcelable {

    public static final String TYPE = "email";

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public Drawable getIcon(Context base) {
        return ContextCompat.getDrawable(base, R.drawable.dh_ic_secure_messaging_envelope);
    }

    @Override
    public PcDirBaseFieldViewHolder getViewHolder(View view) {
        // Builds the string view holder with its extra flag set to true, unlike the plain string
        // field.
        return new ViewHolderFieldString(view, true);
    }

    @Override
    public Intent action(final Context base) {
        final String data = getData();
        // An empty or null address gives no action, and null is returned.
        if (DhUtils.isEmpty(data)) {
            return null;
        }

        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        // EXTRA_EMAIL expects an array of recipients, so the single address is wrapped in a
        // one-element array.
        String emailNamed[] = new String[]{data};
        email.putExtra(android.content.Intent.EXTRA_EMAIL, emailNamed);
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        email.putExtra(android.content.Intent.EXTRA_TEXT, "");

        email.setType("text/html");
        email.setAction(Intent.ACTION_SEND);
        // The chooser lets the user pick which app sends the message instead of a default being
        // used.
        return Intent.createChooser(email, "Email:");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the base state is written, because this class adds no fields.
        super.writeToParcel(dest, flags);
    }

    public DirectoryFieldEmail() {
    }

    /**
     * The name is stored as given, so null stays null here, unlike the address field.
     */
    public DirectoryFieldEmail(String name, String data) {
        super();
        setData(data);
        setType(TYPE);
        setName(name);
    }

    protected DirectoryFieldEmail(Parcel in) {
        super(in);
    }

    /**
     * Rebuilds an email field through the Parcel constructor, which only reads the base state.
     */
    public static final Parcelable.Creator<DirectoryFieldEmail> CREATOR = new Parcelable.Creator<DirectoryFieldEmail>() {
        @Override
        public DirectoryFieldEmail createFromParcel(Parcel source) {
            return new DirectoryFieldEmail(source);
        }

        @Override
        public DirectoryFieldEmail[] newArray(int size) {
            return new DirectoryFieldEmail[size];
        }
    };
}
