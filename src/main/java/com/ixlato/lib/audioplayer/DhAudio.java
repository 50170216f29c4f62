/*
 * Defines an immutable audio-track value that is built through a Builder and passed between
 * components as a Parcelable. The Builder collects a required URI and an optional id, type and
 * title, and build() hands itself to the private constructor, which copies the four fields.
 * writeToParcel and the Parcel constructor move the same four strings in the same order, and
 * CREATOR rebuilds instances through that constructor. equals and hashCode both use all four
 * fields, so a playback event can be matched to its track by value.
 */
package com.ixlato.lib.audioplayer;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One audio track: its URI, and the id, type and title shown and reported with it. Two audios
 * are the same track when all four are equal.
 */
public class DhAudio implements Parcelable {

    @NonNull private final String uri;
    @Nullable private final String id;
    @Nullable private final String type;
    @Nullable private final String title;

    private DhAudio(Builder builder) {
        uri = builder.uri;
        id = builder.id;
        type = builder.type;
        title = builder.title;
    }

    /**
     * Reads the strings in the order writeToParcel writes them (uri, id, type, title); if either
     * side is reordered without the other, fields are swapped when the object is read back.
     */
    protected DhAudio(Parcel in) {
        uri = in.readString();
        id = in.readString();
        type = in.readString();
        title = in.readString();
    }

    @NonNull public String getUri() {
        return uri;
    }

    @Nullable public String getId() {
        return id;
    }

    @Nullable public String getType() {
        return type;
    }

    @Nullable public String getTitle() {
        return title;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhAudio)) return false;
        DhAudio other = (DhAudio) o;
        // uri is compared directly because it is marked non-null; the three nullable fields go
        // through eq, which counts two nulls as equal.
        return uri.equals(other.uri) && eq(id, other.id) && eq(type, other.type) && eq(title, other.title);
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override public int hashCode() {
        // Uses the same four fields as equals with the usual multiplier of 31, and a null field
        // adds 0, so two audios that are equal under equals get the same hash.
        int result = uri.hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return 31 * result + (title != null ? title.hashCode() : 0);
    }

    @Override public String toString() {
        // type is left out of this text, so two audios that differ only in type print the same.
        return "DhAudio{uri='" + uri + "', id='" + id + "', title='" + title + "'}";
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
    }

    public static final Creator<DhAudio> CREATOR = new Creator<DhAudio>() {
        @Override public DhAudio createFromParcel(Parcel in) {
            return new DhAudio(in);
        }

        @Override public DhAudio[] newArray(int size) {
            return new DhAudio[size];
        }
    };

    public static class Builder {
        private final String uri;
        private String id;
        private String type;
        private String title;

        /**
         * The URI is the one required value; id, type and title stay null unless their setters are
         * called before build().
         */
        public Builder(@NonNull String uri) {
            this.uri = uri;
        }

        public Builder id(@Nullable String id) {
            this.id = id;
            return this;
        }

        public Builder type(@Nullable String type) {
            this.type = type;
            return this;
        }

        public Builder title(@Nullable String title) {
            this.title = title;
            return this;
        }

        public DhAudio build() {
            return new DhAudio(this);
        }
    }
}
