/*
 * Wraps a category description in an HTML content part so it can sit in the category list as an
 * extra row. Every DhCategory3 getter returns null; the text is reached through getText or
 * getPartHtml. Parcelling writes and reads only partHtml. Equality and hashing rest on partHtml
 * alone.
 */
package com.ixlato.lib.content3.ui.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.content3.models.DhCategory3;
import com.ixlato.lib.content3.view.models.DhContentPart;
import com.ixlato.lib.content3.view.models.DhContentPartHtml;

import java.util.Objects;

public final class DhCategory3DescriptionItem implements DhCategory3 {

    private DhContentPartHtml partHtml;

    public DhCategory3DescriptionItem(String description) {
        // The description becomes the text of a single HTML part built from the builder's
        // defaults.
        partHtml = new DhContentPartHtml.Builder().text(description).build();
    }

    @Override
    public String getId() {
        // Returns null, like every DhCategory3 getter here: the row carries no id, date, name,
        // thumbnail, type or URL of its own.
        return null;
    }

    @Override
    public String getDate() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getThumbnail() {
        return null;
    }

    public String getText() {
        return partHtml.getText();
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public String getExternalUrl() {
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // partHtml is the only state written; the Parcel constructor reads it back in the same
        // single step.
        dest.writeParcelable(this.partHtml, 0);
    }

    /**
     * Leaves partHtml null; nothing in this class sets it later.
     */
    public DhCategory3DescriptionItem() {
    }

    protected DhCategory3DescriptionItem(Parcel in) {
        // Uses DhContentPart's class loader to rebuild the part written by writeToParcel.
        this.partHtml = in.readParcelable(DhContentPart.class.getClassLoader());
    }

    public static final Parcelable.Creator<DhCategory3DescriptionItem> CREATOR = new Parcelable.Creator<DhCategory3DescriptionItem>() {
        @Override
        public DhCategory3DescriptionItem createFromParcel(Parcel source) {
            return new DhCategory3DescriptionItem(source);
        }

        @Override
        public DhCategory3DescriptionItem[] newArray(int size) {
            return new DhCategory3DescriptionItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DhCategory3DescriptionItem that = (DhCategory3DescriptionItem) o;
        // Two items are equal exactly when their parts are equal by DhContentPartHtml's own
        // equals.
        return Objects.equals(partHtml, that.partHtml);
    }

    @Override
    public int hashCode() {
        return Objects.hash(partHtml);
    }

    @Override
    public String toString() {
        return "DhCategory3DescriptionItem{" +
                "partHtml=" + partHtml +
                '}';
    }

    public DhContentPartHtml getPartHtml() {
        return partHtml;
    }
}
