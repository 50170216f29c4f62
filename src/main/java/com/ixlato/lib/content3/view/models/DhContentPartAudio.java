/*
 * Wraps a DhAudio as a parcelable content part and creates and binds the ContentAudioViewHolder
 * that shows it. getContentViewHolder builds a new DhAudioPlayerView in code instead of inflating
 * the layout that getContentViewType reports. setupContentViewHolder hands this part to the
 * holder. equals and hashCode depend only on the audio, and two parts with null audio are equal.
 * The Builder assembles the DhAudio from a url, an id and a content type.
 */
package com.ixlato.lib.content3.view.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.ixlato.lib.audioplayer.DhAudio;
import com.ixlato.lib.audioplayer.DhAudioPlayerView;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.holder.ContentAudioViewHolder;

/**
 * Representation of an audio.
 */
public final class DhContentPartAudio implements DhContentPart<ContentAudioViewHolder> {
    public static final Parcelable.Creator<DhContentPartAudio> CREATOR = new Parcelable.Creator<DhContentPartAudio>() {
        public DhContentPartAudio createFromParcel(Parcel source) {
            return new DhContentPartAudio(source);
        }

        public DhContentPartAudio[] newArray(int size) {
            return new DhContentPartAudio[size];
        }
    };

    private DhAudio audio;

    public boolean equals(@Nullable Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof DhContentPartAudio)) {
            return false;
        } else {
            DhContentPartAudio that = (DhContentPartAudio) o;
            // A null audio equals only a null audio; otherwise DhAudio.equals decides.
            return this.audio != null ? this.audio.equals(that.audio) : that.audio == null;
        }
    }

    public DhAudio getAudio() {
        return this.audio;
    }

    @LayoutRes
    public int getContentViewType() {
        // The layout id serves as the view type, while the view itself is created in
        // getContentViewHolder.
        return R.layout.dh_audioplayer_widget_media_player_layout;
    }

    /**
     * Returns the audio uri.
     */
    public String getShareText() {
        return this.audio.getUri();
    }

    public int hashCode() {
        return this.audio != null ? this.audio.hashCode() : 0;
    }

    public String toString() {
        // super.toString adds the class name and identity hash, so equal parts still print
        // differently.
        return "DhContentPartAudio{audio=" + this.audio + "} " + super.toString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The parcel holds only the DhAudio, which the Parcel constructor reads back in the same
        // form.
        dest.writeParcelable(this.audio, flags);
    }

    private DhContentPartAudio(Parcel in) {
        // The DhAudio class loader is passed so that the nested Parcelable can be recreated.
        this.audio = in.readParcelable(DhAudio.class.getClassLoader());
    }

    public DhContentPartAudio(DhAudio audio) {
        this.audio = audio;
    }

    public int describeContents() {
        return 0;
    }

    /** @hide
     *  Creates the ContentAudioViewHolder around a new DhAudioPlayerView.
     */
    public ContentAudioViewHolder getContentViewHolder(Context context, LayoutInflater inflater,
            ViewGroup parent, WebViewClient webViewClient, DhContentActivityLauncher activityLauncher) {
        // The inflater, parent, WebViewClient and launcher are not used. The player view becomes
        // the item view itself, which the cast in ContentAudioViewHolder requires.
        DhAudioPlayerView audioPlayer = new DhAudioPlayerView(context);
        return new ContentAudioViewHolder(audioPlayer);
    }

    /** @hide
     *  Call to the ContentAudioViewHolder setup
     */
    public void setupContentViewHolder(ContentAudioViewHolder holder) {
        holder.setup(this);
    }

    public static final class Builder {
        private String url;

        private String id;

        private String contentType;

        public Builder() {
        }

        public DhContentPartAudio build() {
            // No values are checked here. The url, id and type go to DhAudio.Builder exactly as
            // set, and may be null.
            return new DhContentPartAudio(
                    (new DhAudio.Builder(this.url)).id(this.id).type(this.contentType).build()
            );
        }

        public Builder contentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        /** @hide */
        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }
    }
}
