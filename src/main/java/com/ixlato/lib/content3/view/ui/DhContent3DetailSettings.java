/*
 * Holds which actions the content detail header offers: a bookmarking toggle, a sharing toggle and
 * a bookmarking type. The nested Builder fixes these values at build time, and they survive being
 * passed through a Parcel. It defaults both toggles to true and takes the type from
 * DhContent3ViewSingleton. applyVisibility turns the toggles into the visibility of the header,
 * its separator, its divider and its two buttons.
 */
package com.ixlato.lib.content3.view.ui;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContent3ViewSingleton;
import com.ixlato.lib.content3.view.DhContentActionHeader;

public class DhContent3DetailSettings implements Parcelable {
  /**
   * Built during class initialization, so it holds whatever bookmarking type the singleton reports
   * when this class first loads; later changes to the singleton's default do not reach DEFAULT.
   */
  public static final DhContent3DetailSettings DEFAULT = new Builder().build();
  public static final Creator<DhContent3DetailSettings> CREATOR =
      new Creator<DhContent3DetailSettings>() {
        @Override
        public DhContent3DetailSettings createFromParcel(Parcel source) {
          return new DhContent3DetailSettings(source);
        }

        @Override
        public DhContent3DetailSettings[] newArray(int size) {
          return new DhContent3DetailSettings[size];
        }
      };

  private boolean bookmarking;
  private boolean sharing;
  private String bookmarkingType;

  /**
   * headerView must not be null, since its divider and buttons are fetched from it. Example: with
   * bookmarking true and sharing false, the header, separator and left button are shown, while the
   * divider and right button are hidden.
   */
  public void applyVisibility(DhContentActionHeader headerView, View headerSeparator) {
    DhUtils.setViewVisibility(headerView, showActionHeader());
    DhUtils.setViewVisibility(headerSeparator, showActionHeader());

    DhUtils.setViewVisibility(headerView.getDividerSeparator(), showActionDividerSeparator());
    DhUtils.setViewVisibility(headerView.getButtonLeft(), showBookmarking());
    DhUtils.setViewVisibility(headerView.getButtonRight(), showSharing());
  }

  public String getBookmarkingType() {
    return bookmarkingType;
  }

  /**
   * The divider separates the two buttons, so it is shown only when both of them are.
   */
  public boolean showActionDividerSeparator() {
    return bookmarking && sharing;
  }

  public boolean showActionHeader() {
    return bookmarking || sharing;
  }

  public boolean showBookmarking() {
    return bookmarking;
  }

  public boolean showSharing() {
    return sharing;
  }

  @Override
  public String toString() {
    return "DhContent3DetailSettings{"
        + "bookmarking="
        + bookmarking
        + ", sharing="
        + sharing
        + ", bookmarkingType='"
        + bookmarkingType
        + '\''
        + '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * Each boolean is written as one byte, 1 or 0, and the Parcel constructor treats any non-zero
   * byte as true; the order bookmarking, sharing, type must match the reads.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte(bookmarking ? (byte) 1 : (byte) 0);
    dest.writeByte(sharing ? (byte) 1 : (byte) 0);
    dest.writeString(this.bookmarkingType);
  }

  private DhContent3DetailSettings(Builder builder) {
    bookmarking = builder.bookmarking;
    sharing = builder.sharing;
    bookmarkingType = builder.bookmarkingType;
  }

  protected DhContent3DetailSettings(Parcel in) {
    this.bookmarking = in.readByte() != 0;
    this.sharing = in.readByte() != 0;
    this.bookmarkingType = in.readString();
  }

  public static final class Builder {
    private boolean bookmarking = true;
    private boolean sharing = true;
    /**
     * Evaluated each time a Builder is created, so every new builder picks up the singleton's
     * current default type.
     */
    private String bookmarkingType =
        DhContent3ViewSingleton.getInstance().getDefaultContentBookmarkingType();

    public Builder bookmarking(boolean val) {
      bookmarking = val;
      return this;
    }

    public Builder bookmarkingType(String val) {
      bookmarkingType = val;
      return this;
    }

    public DhContent3DetailSettings build() {
      return new DhContent3DetailSettings(this);
    }

    public Builder sharing(boolean val) {
      sharing = val;
      return this;
    }
  }
}
