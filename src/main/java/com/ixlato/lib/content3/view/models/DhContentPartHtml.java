/*
 * Holds a raw HTML string as a parcelable content part and supplies the inflated layout and the
 * ContentHtmlViewHolder that render it. VIEW_TYPE is both the RecyclerView view type and the
 * layout that getContentViewHolder inflates. setupContentViewHolder passes this part to the
 * holder's setup. Equality and hash depend on the text alone, which lets the holder skip reloading
 * identical content. getShareText gives the text without its markup.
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
import com.ixlato.lib.content3.view.holder.ContentHtmlViewHolder;

/**
 * Used to show formatted text.
 *
 */
public final class DhContentPartHtml implements DhContentPart<ContentHtmlViewHolder> {
    /**
     * The layout resource id is reused as the view type, so all HTML parts share one view type.
     */
    public static final int VIEW_TYPE = R.layout.dh_content3_view_detail_part_html;

    public static final Parcelable.Creator<DhContentPartHtml> CREATOR = new Parcelable.Creator<DhContentPartHtml>() {
        public DhContentPartHtml createFromParcel(Parcel source) {
            return new DhContentPartHtml(source);
        }

        public DhContentPartHtml[] newArray(int size) {
            return new DhContentPartHtml[size];
        }
    };

    /** @hide
     *  The raw HTML text. */
    private String text;

    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DhContentPartHtml)) {
            return false;
        } else {
            DhContentPartHtml that = (DhContentPartHtml) o;
            // Example: two parts with null text are equal, but a part with null text and one with
            // non-null text are not.
            return this.text != null ? this.text.equals(that.text) : that.text == null;
        }
    }

    @LayoutRes
    public int getContentViewType() {
        return VIEW_TYPE;
    }

    /**
     * Returns the content as a simple String, cleaned up of all formatting.
     */
    public String getShareText() {
        // The trim drops the leading and trailing whitespace left after DhUtils.fromHtml removes
        // the markup.
        return DhUtils.fromHtml(this.text).toString().trim();
    }

    public String getText() {
        return this.text;
    }

    public int hashCode() {
        return this.text != null ? this.text.hashCode() : 0;
    }

    public String toString() {
        return "DhContentPartHtml{text='" + this.text + '\'' + '}';
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Only the text is written to the parcel, and the Parcel constructor reads it back as a
        // single string.
        dest.writeString(this.text);
    }

    /** @hide
     *  Creates the ContentHtmlViewHolder from the inflated html layout. */
    public ContentHtmlViewHolder getContentViewHolder(Context context, LayoutInflater inflater,
                                                      ViewGroup parent, WebViewClient webViewClient,
                                                      DhContentActivityLauncher activityLauncher) {
        // The view is inflated without attaching it to the parent. The WebViewClient goes to the
        // holder, and the launcher is not used.
        View itemView = inflater.inflate(VIEW_TYPE, parent, false);
        return new ContentHtmlViewHolder(itemView, webViewClient);
    }

    public void setupContentViewHolder(ContentHtmlViewHolder holder) {
        holder.setup(this);
    }

    private DhContentPartHtml(Builder builder) {
        this.text = builder.text;
    }

    private DhContentPartHtml(Parcel in) {
        this.text = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public static final class Builder {
        private String text;

        public Builder() {
        }

        public DhContentPartHtml build() {
            // build performs no validation, unlike DhContentPartImage.Builder.
            return new DhContentPartHtml(this);
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }
    }
}
