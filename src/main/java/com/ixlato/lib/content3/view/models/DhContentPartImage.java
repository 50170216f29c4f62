/*
 * Describes an image by its full-size URL, an optional thumbnail URL and an id, and supplies the
 * layout and the ContentImageViewHolder that show it. The Builder requires a non-empty url and id,
 * while the thumbnail may be left unset, in which case getThumbnail falls back to the url. equals
 * and hashCode use the url and the stored thumbnail but not the id. The Parcel methods keep url,
 * thumbnail and id in one fixed order, and getShareText returns the full URL.
 */
package com.ixlato.lib.content3.view.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.holder.ContentImageViewHolder;

/**
 * Representation of an image.
 *
 */
public final class DhContentPartImage implements DhContentPart<ContentImageViewHolder> {
    public static final Parcelable.Creator<DhContentPartImage> CREATOR = new Parcelable.Creator<DhContentPartImage>() {
        public DhContentPartImage createFromParcel(Parcel source) {
            return new DhContentPartImage(source);
        }

        public DhContentPartImage[] newArray(int size) {
            return new DhContentPartImage[size];
        }
    };

    /** @hide */
    private String url;

    private String thumbnail;

    /** @hide */
    private String id;

    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DhContentPartImage)) {
            return false;
        } else {
            DhContentPartImage that = (DhContentPartImage) o;
            // The id takes no part in equality, so two parts with equal url and thumbnail but
            // different ids are equal.
            if (!this.url.equals(that.url)) {
                return false;
            } else {
                // The stored thumbnail is compared rather than getThumbnail, so an unset thumbnail
                // and a thumbnail equal to the url count as different.
                return this.thumbnail != null ? this.thumbnail.equals(that.thumbnail) : that.thumbnail == null;
            }
        }
    }

    @LayoutRes
    public int getContentViewType() {
        return R.layout.dh_content3_view_detail_part_image;
    }

    /** @hide */
    public String getId() {
        return this.id;
    }

    public String getShareText() {
        return this.url;
    }

    /**
     * Returns the thumbnail-url, if it does not have one, it returns the full size image url.
     */
    public String getThumbnail() {
        // Example: with an unset or empty thumbnail and a url of "a.jpg", this returns "a.jpg"; a
        // thumbnail that is set is returned as it is.
        return DhUtils.isEmpty(this.thumbnail) ? this.url : this.thumbnail;
    }

    /**
     * Returns the full size image url.
     */
    public String getUrl() {
        return this.url;
    }

    public int hashCode() {
        int result = this.url.hashCode();
        // The 31-multiplier combination matches equals: it uses the url and the thumbnail only,
        // and a null thumbnail hashes as 0.
        result = 31 * result + (this.thumbnail != null ? this.thumbnail.hashCode() : 0);
        return result;
    }

    public String toString() {
        return "DhContentPartImage{url='" + this.url + '\'' + ", thumbnail='" + this.thumbnail + '\'' + ", id='" + this.id + '\'' + '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The write order of url, thumbnail and id must match the order of the reads in the Parcel
        // constructor.
        dest.writeString(this.url);
        dest.writeString(this.thumbnail);
        dest.writeString(this.id);
    }

    /** @hide
     *  Creates the ContentImageViewHolder from the inflated image layout. */
    public ContentImageViewHolder getContentViewHolder(Context context, LayoutInflater inflater,
                                                       ViewGroup parent, WebViewClient webViewClient,
                                                       DhContentActivityLauncher activityLauncher) {
        // The view is inflated without attaching it to the parent. Only the launcher is passed on,
        // for the viewer launch on a tap.
        View itemView = inflater.inflate(R.layout.dh_content3_view_detail_part_image, parent, false);
        return new ContentImageViewHolder(itemView, activityLauncher);
    }

    /** @hide
     *  Sets the ContentImageViewHolder */
    public void setupContentViewHolder(ContentImageViewHolder holder) {
        holder.setup(this);
    }

    private DhContentPartImage(Builder builder) {
        this.url = builder.url;
        this.thumbnail = builder.thumbnail;
        this.id = builder.id;
    }

    private DhContentPartImage(Parcel in) {
        this.url = in.readString();
        this.thumbnail = in.readString();
        this.id = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public static final class Builder {
        private String url;

        private String thumbnail;

        private String id;

        public Builder(String url) {
            this.url = url;
        }

        public DhContentPartImage build() {
            // Example: new Builder("x.jpg").build() throws because no id was set; both the url and
            // the id must be non-empty.
            if (DhUtils.isEmpty(this.url)) {
                throw new IllegalArgumentException("Error url needs not to be null or empty");
            } else if (DhUtils.isEmpty(this.id)) {
                throw new IllegalArgumentException("Error id needs not to be null or empty");
            } else {
                return new DhContentPartImage(this);
            }
        }

        /** @hide */
        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder thumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }
    }
}
