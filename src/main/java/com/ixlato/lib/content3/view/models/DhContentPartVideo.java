/*
 * Models a video attachment with an optional thumbnail as one part of a content detail view. It is
 * created through the nested Builder, which requires a non-empty url and id, or rebuilt from a
 * Parcel by CREATOR. The detail screen inflates the layout named by getContentViewType into a
 * ContentVideoViewHolder. It then passes this object to the holder's setup, which reads the url,
 * thumbnail and id.
 */
package com.ixlato.lib.content3.view.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.R;
import com.ixlato.lib.content3.view.holder.ContentVideoViewHolder;

public final class DhContentPartVideo implements DhContentPart<ContentVideoViewHolder> {
  public static final Parcelable.Creator<DhContentPartVideo> CREATOR = new Parcelable.Creator<DhContentPartVideo>() {
    @Override
    public DhContentPartVideo createFromParcel(Parcel in) {
      return new DhContentPartVideo(in);
    }

    @Override
    public DhContentPartVideo[] newArray(int size) {
      return new DhContentPartVideo[size];
    }
  };
  private String thumbnail;
  private String url;
  private String id;

  /**
   * thumbnail is the only optional field, so it alone gets the null-safe comparison; url and id
   * are dereferenced directly because build() refuses to create a part without them.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof DhContentPartVideo)) return false;
    DhContentPartVideo that = (DhContentPartVideo) o;
    if (thumbnail != null ? !thumbnail.equals(that.thumbnail) : that.thumbnail != null) {
      return false;
    }
    if (!url.equals(that.url)) return false;
    return id.equals(that.id);
  }

  @Override
  public int getContentViewType() {
    return R.layout.dh_content3_view_detail_part_video;
  }

  public String getId() {
    return id;
  }

  /**
   * Sharing a video shares its url; the thumbnail is never part of the shared text.
   */
  @Override
  public String getShareText() {
    return url;
  }

  public String getThumbnail() {
    return thumbnail;
  }

  public String getUrl() {
    return url;
  }

  /**
   * A null thumbnail seeds the hash with 0, then url and id are folded in with the factor 31,
   * covering exactly the fields equals compares.
   */
  @Override
  public int hashCode() {
    int result = thumbnail != null ? thumbnail.hashCode() : 0;
    result = 31 * result + url.hashCode();
    result = 31 * result + id.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "DhContentPartVideo{"
        + "thumbnail='"
        + thumbnail
        + '\''
        + ", url='"
        + url
        + '\''
        + ", id='"
        + id
        + '\''
        + '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The order thumbnail, url, id must stay identical to the reads in the Parcel constructor, since
   * parceled strings carry no names and are matched only by position.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.thumbnail);
    dest.writeString(this.url);
    dest.writeString(this.id);
  }

  @Override
  public ContentVideoViewHolder getContentViewHolder(
      Context context, LayoutInflater inflater, ViewGroup parent, WebViewClient webViewClient,
      DhContentActivityLauncher activityLauncher) {
    // The view is inflated without attaching it to parent, which is used only for layout
    // parameters.
    return new ContentVideoViewHolder(
        inflater.inflate(getContentViewType(), parent, false), activityLauncher);
  }

  @Override
  public void setupContentViewHolder(ContentVideoViewHolder holder) {
    holder.setup(this);
  }

  private DhContentPartVideo(Builder builder) {
    thumbnail = builder.thumbnail;
    url = builder.url;
    id = builder.id;
  }

  private DhContentPartVideo(Parcel in) {
    this.thumbnail = in.readString();
    this.url = in.readString();
    this.id = in.readString();
  }

  public static final class Builder {
    private String thumbnail;
    private String url;
    private String id;

    public Builder(String url) {
      this.url = url;
    }

    /**
     * Both required values are checked before construction, so no instance is built with an empty
     * url or id, while the thumbnail may be left null.
     */
    public DhContentPartVideo build() {
      if (DhUtils.isEmpty(url)) {
        throw new IllegalArgumentException("Error url needs to be not null or empty");
      }
      if (DhUtils.isEmpty(id)) {
        throw new IllegalArgumentException("Error is id required not to be null or empty");
      }
      return new DhContentPartVideo(this);
    }

    public Builder id(String val) {
      id = val;
      return this;
    }

    public Builder thumbnail(String val) {
      thumbnail = val;
      return this;
    }
  }
}
