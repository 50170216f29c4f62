/*
 * Decides which action controls a content detail screen shows: bookmarking, sharing, and the
 * bookmarking type. Instances come only from Builder or from a Parcel, and no setters exist, so
 * the values are fixed once built. The Builder starts with both flags on and takes the bookmarking
 * type from DhContent3ViewSingleton. applyVisibility turns the two flags into visibility for the
 * action header, an extra view, the divider and the two buttons. Instances are parcelled so
 * activities can pass them along in intent extras.
 */
package com.ixlato.lib.content3.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContent3ViewSingleton;
import com.ixlato.lib.content3.view.DhContentActionHeader;

public class DhContent3DetailSettings implements Parcelable {

    /**
     * Built once, when the class loads. Its bookmarking type is whatever the singleton returns at
     * that moment, and later changes to the singleton do not reach it.
     */
    public static final DhContent3DetailSettings DEFAULT = new Builder().build();

    private boolean bookmarking;
    private boolean sharing;
    private String bookmarkingType;

    private DhContent3DetailSettings(Builder builder) {
        this.bookmarking = builder.bookmarking;
        this.sharing = builder.sharing;
        this.bookmarkingType = builder.bookmarkingType;
    }

    /**
     * Example: with bookmarking on and sharing off, the header and view are shown, the left button
     * is shown, the right button is hidden, and the divider is hidden. With both off, the header
     * and the view are both hidden.
     */
    public void applyVisibility(DhContentActionHeader actionHeader, View view) {
        DhUtils.setViewVisibility(actionHeader, this.showActionHeader());
        DhUtils.setViewVisibility(view, this.showActionHeader());
        DhUtils.setViewVisibility(actionHeader.getDividerSeparator(), this.showActionDividerSeparator());
        DhUtils.setViewVisibility(actionHeader.getButtonLeft(), this.showBookmarking());
        DhUtils.setViewVisibility(actionHeader.getButtonRight(), this.showSharing());
    }

    public String getBookmarkingType() {
        return bookmarkingType;
    }

    /**
     * True only when both actions are enabled.
     */
    public boolean showActionDividerSeparator() {
        return this.bookmarking && this.sharing;
    }

    /**
     * True when at least one action is enabled, so the header is hidden only when there is nothing
     * to put in it.
     */
    public boolean showActionHeader() {
        return this.bookmarking || this.sharing;
    }

    public boolean showBookmarking() {
        return bookmarking;
    }

    public boolean showSharing() {
        return sharing;
    }

    @Override
    public String toString() {
        return "DhContent3DetailSettings{" +
                "bookmarking=" + bookmarking +
                ", sharing=" + sharing +
                ", bookmarkingType='" + bookmarkingType + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as a single byte, 1 or 0. The constructor below turns it back
        // into a boolean with != 0, in the same order: bookmarking, sharing, type.
        dest.writeByte(this.bookmarking ? (byte) 1 : (byte) 0);
        dest.writeByte(this.sharing ? (byte) 1 : (byte) 0);
        dest.writeString(this.bookmarkingType);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected DhContent3DetailSettings(Parcel in) {
        this.bookmarking = in.readByte() != 0;
        this.sharing = in.readByte() != 0;
        this.bookmarkingType = in.readString();
    }

    public static final Parcelable.Creator<DhContent3DetailSettings> CREATOR = new Parcelable.Creator<DhContent3DetailSettings>() {
        @Override
        public DhContent3DetailSettings createFromParcel(Parcel source) {
            return new DhContent3DetailSettings(source);
        }

        @Override
        public DhContent3DetailSettings[] newArray(int size) {
            return new DhContent3DetailSettings[size];
        }
    };

    public static final class Builder {
        private boolean bookmarking;
        private boolean sharing;
        private String bookmarkingType;

        /**
         * Defaults to both actions enabled. The bookmarking type is read from the singleton when
         * the Builder is created, not when build is called.
         */
        public Builder() {
            this.bookmarking = true;
            this.sharing = true;
            this.bookmarkingType = DhContent3ViewSingleton.getInstance().getDefaultContentBookmarkingType();
        }

        public Builder bookmarking(boolean bookmarking) {
            this.bookmarking = bookmarking;
            return this;
        }

        public Builder bookmarkingType(String bookmarkingType) {
            this.bookmarkingType = bookmarkingType;
            return this;
        }

        /**
         * Copies the builder's current values, so changing the builder afterwards does not affect
         * the instance already built.
         */
        public DhContent3DetailSettings build() {
            return new DhContent3DetailSettings(this);
        }

        public Builder sharing(boolean sharing) {
            this.sharing = sharing;
            return this;
        }
    }
}
