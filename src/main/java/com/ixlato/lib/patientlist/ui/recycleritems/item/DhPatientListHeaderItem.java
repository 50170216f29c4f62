/*
 * Describes a section header row: a primary text drawn in a color given as a color resource id, a
 * secondary text and an optional divider. DhPatientListHeaderView receives the item through
 * init(this) on bind and reads it back through the getters. The row has no launch target and no
 * listener. It compares by all its fields and can be parceled. DhPatientListHeaderExpandableItem
 * extends it and relies on its parcel format and its equality.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.item;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.recycleritems.IDhPatientListItemInterface;
import com.ixlato.lib.patientlist.ui.recycleritems.view.DhPatientListHeaderView;

public class DhPatientListHeaderItem implements Parcelable, IDhPatientListItemInterface {
    /**
     * Starts empty and is replaced only when read from a parcel; it takes part in equals and
     * hashCode.
     */
    private String tag = "";
    private String primaryHeaderText;
    private String secondaryHeaderText;
    /**
     * A color resource id, such as the HeaderColor constants, rather than a resolved color;
     * getPrimaryText resolves it against a Context.
     */
    private int headerTextColor;
    private boolean showDivider;

    public DhPatientListHeaderItem(String headerText, int textColor) {
        // Each shorter constructor delegates to the four-argument one, filling in an empty
        // secondary text, showDivider false, or both.
        this(headerText, "", textColor, false);
    }

    public DhPatientListHeaderItem(String headerText, int textColor, boolean showDivider) {
        this(headerText, "", textColor, showDivider);
    }

    public DhPatientListHeaderItem(String primaryText, String headerText, int textColor) {
        this(primaryText, headerText, textColor, false);
    }

    public DhPatientListHeaderItem(String primaryText, String headerText, int textColor, boolean showDivider) {
        primaryHeaderText = primaryText;
        secondaryHeaderText = headerText;
        headerTextColor = textColor;
        this.showDivider = showDivider;
    }

    public String getPrimaryTextNormal() {
        // Plain primary text without the color span, for callers that need the raw string.
        return primaryHeaderText;
    }

    public CharSequence getPrimaryText(Context context) {
        // Resolves headerTextColor through the context's resources and spans it over the whole
        // primary text, from 0 to its length.
        Spannable wordtoSpan = new SpannableString(primaryHeaderText);
        wordtoSpan.setSpan(new ForegroundColorSpan(context.getResources().getColor(headerTextColor)), 0, primaryHeaderText.length(), 0);
        return wordtoSpan;
    }

    public int getTextColor() {
        return headerTextColor;
    }

    public String getSecondaryHeaderText() {
        return secondaryHeaderText;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public static final Creator<DhPatientListHeaderItem> CREATOR = new Creator<DhPatientListHeaderItem>() {
        @Override
        public DhPatientListHeaderItem createFromParcel(Parcel in) {
            return new DhPatientListHeaderItem(in);
        }

        @Override
        public DhPatientListHeaderItem[] newArray(int size) {
            return new DhPatientListHeaderItem[size];
        }
    };

    // Abstract

    @Override
    public int getViewType() {
        return IDhPatientListItemInterface.HEADER;
    }

    @Override
    public void setListener(Fragment fragment) {

    }

    @Override
    public void bindViewViewHolder(RecyclerView.ViewHolder viewHolder) {
        DhPatientListHeaderView headerView = (DhPatientListHeaderView) viewHolder.itemView;
        headerView.init(this);
    }

    @Nullable
    @Override
    public Intent getLaunchIntent(Context context) {
        // There isn't anything to view for the header
        return null;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() is used, so a plain header never equals an expandable header, and the
        // subclass can call this from its own equals.
        if (o == null || getClass() != o.getClass()) return false;

        DhPatientListHeaderItem that = (DhPatientListHeaderItem) o;

        if (showDivider != that.showDivider) return false;
        if (headerTextColor != that.headerTextColor) return false;
        // Each string field is compared null-safely, so two headers whose field is null in both
        // count as equal on that field.
        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        if (primaryHeaderText != null ? !primaryHeaderText.equals(that.primaryHeaderText) : that.primaryHeaderText != null)
            return false;
        return secondaryHeaderText != null ? secondaryHeaderText.equals(that.secondaryHeaderText) : that.secondaryHeaderText == null;
    }

    @Override
    public int hashCode() {
        // Combines the same five fields that equals compares, multiplying by 31 at each step, so
        // equal headers hash alike.
        int result = tag != null ? tag.hashCode() : 0;
        result = 31 * result + (primaryHeaderText != null ? primaryHeaderText.hashCode() : 0);
        result = 31 * result + (secondaryHeaderText != null ? secondaryHeaderText.hashCode() : 0);
        result = 31 * result + (showDivider ? 1 : 0);
        result = 31 * result + headerTextColor;
        return result;
    }

    @Override
    public String toString() {
        return "DhPatientListHeaderItem{" +
                "tag='" + tag + '\'' +
                ", primaryHeaderText='" + primaryHeaderText + '\'' +
                ", secondaryHeaderText='" + secondaryHeaderText + '\'' +
                ", showDivider=" + showDivider +
                ", headerTextColor=" + headerTextColor +
                '}';
    }

    // Parcel

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor; the expandable subclass appends its
        // flag after these fields, so inserting a field here shifts what it reads.
        dest.writeString(tag);
        dest.writeString(primaryHeaderText);
        dest.writeString(secondaryHeaderText);
        // The boolean is written as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (showDivider ? 1 : 0));
        dest.writeInt(headerTextColor);

    }
    protected DhPatientListHeaderItem(Parcel in) {
        tag = in.readString();
        primaryHeaderText = in.readString();
        secondaryHeaderText = in.readString();
        showDivider = in.readByte() != 0;
        headerTextColor = in.readInt();
    }

    // MARK: HeaderColor

    public interface HeaderColor {
        int BLACK = R.color.dh_pl_normal_black;
        int RED = R.color.dh_pl_missed_red;
        int GREEN = R.color.dh_pl_completed_green;
    }

    // MARK: ViewHolder

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
