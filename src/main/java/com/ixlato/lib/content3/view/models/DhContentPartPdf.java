/*
 * Models a PDF attachment shown as one part of a content detail view. Instances come only from the
 * nested Builder, which requires a non-empty url and id, or from CREATOR when unparceling; the
 * title is optional. The screen asks for the layout through getContentViewType and inflates a
 * ContentPdfViewHolder in getContentViewHolder. It then calls setupContentViewHolder, which passes
 * this object to the holder so the holder can read the url, title and id.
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
import com.ixlato.lib.content3.view.holder.ContentPdfViewHolder;

public final class DhContentPartPdf implements DhContentPart<ContentPdfViewHolder> {
  public static final Parcelable.Creator<DhContentPartPdf> CREATOR = new Parcelable.Creator<DhContentPartPdf>() {
    @Override
    public DhContentPartPdf createFromParcel(Parcel in) {
      return new DhContentPartPdf(in);
    }

    @Override
    public DhContentPartPdf[] newArray(int size) {
      return new DhContentPartPdf[size];
    }
  };
  private String url;
  private String title;
  private String id;

  /**
   * url and id are compared without null checks because the builder rejects empty values for both,
   * and parceling copies them back. title is the only field that may be null, so only it gets the
   * null-safe comparison.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof DhContentPartPdf)) return false;
    DhContentPartPdf pdf = (DhContentPartPdf) o;
    if (!url.equals(pdf.url)) return false;
    if (title != null ? !title.equals(pdf.title) : pdf.title != null) return false;
    return id.equals(pdf.id);
  }

  @Override
  public int getContentViewType() {
    return R.layout.dh_content3_view_detail_part_pdf;
  }

  public String getId() {
    return id;
  }

  /**
   * Sharing a PDF shares its url, not its title.
   */
  @Override
  public String getShareText() {
    return url;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Mixes the same three fields as equals with the usual factor 31, and a null title contributes
   * 0, so parts that are equal always hash alike.
   */
  @Override
  public int hashCode() {
    int result = url.hashCode();
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + id.hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "DhContentPartPdf{"
        + "url='"
        + url
        + '\''
        + ", title='"
        + title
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
   * Strings are written in the order url, title, id, and the Parcel constructor reads them back in
   * that same order; reordering only one side would swap field values.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.url);
    dest.writeString(this.title);
    dest.writeString(this.id);
  }

  @Override
  public ContentPdfViewHolder getContentViewHolder(
      Context context, LayoutInflater inflater, ViewGroup parent, WebViewClient client,
      DhContentActivityLauncher activityLauncher) {
    // attachToRoot is false, so the parent only supplies layout parameters and the returned
    // holder's view is not yet added to it.
    return new ContentPdfViewHolder(
        inflater.inflate(getContentViewType(), parent, false), activityLauncher);
  }

  @Override
  public void setupContentViewHolder(ContentPdfViewHolder holder) {
    holder.setup(this);
  }

  private DhContentPartPdf(Builder builder) {
    url = builder.url;
    title = builder.title;
    id = builder.id;
  }

  private DhContentPartPdf(Parcel in) {
    this.url = in.readString();
    this.title = in.readString();
    this.id = in.readString();
  }

  public static final class Builder {
    private String url;
    private String title;
    private String id;

    public Builder(String url) {
      this.url = url;
    }

    /**
     * url comes from the constructor and id from id(). Each is checked with DhUtils.isEmpty, and
     * an IllegalArgumentException stops the build; title may stay unset and then remains null.
     */
    public DhContentPartPdf build() {
      if (DhUtils.isEmpty(url)) {
        throw new IllegalArgumentException("Error url is required not to be null or empty");
      }
      if (DhUtils.isEmpty(id)) {
        throw new IllegalArgumentException("Error is id required not to be null or empty");
      }
      return new DhContentPartPdf(this);
    }

    public Builder id(String val) {
      id = val;
      return this;
    }

    public Builder title(String val) {
      title = val;
      return this;
    }
  }
}
