/*
 * Describes a single-select list question with two lists, options to display and options to post,
 * loaded by Gson from the names in Keys. The fields are protected, so subclasses can read them
 * directly. Equality, hashing and parceling each handle displayOptions and then postOptions after
 * the parent's part. The parcel constructor must read them in that same order.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileSingleSelectListWidgetFormView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileSingleSelectListProperty extends BaseProperties {

  public static final String TYPE = "ProfileSingleSelectList";

  public static final class Keys {
    public static final String DISPLAY_OPTIONS = "display_options";
    public static final String POST_OPTIONS = "post_options";

  }
  @Expose
  @SerializedName(ProfileSingleSelectListProperty.Keys.DISPLAY_OPTIONS)
  protected List<String> displayOptions;
  @Expose
  @SerializedName(ProfileSingleSelectListProperty.Keys.POST_OPTIONS)
  protected List<String> postOptions;

  public ProfileSingleSelectListProperty() {}

  /**
   * Returns the loaded list itself, or null when neither JSON nor the parcel supplied one.
   */
  public List<String> getDisplayOptions() {
    return displayOptions;
  }

  public List<String> getPostOptions() {
    return postOptions;
  }

  @Override
  public BaseEntryFormQuestionView getQuestionView(
      AppCompatActivity activity,
      io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> questionAnswersChangedHandler
  ) {
    return new ProfileSingleSelectListWidgetFormView(activity, questionAnswersChangedHandler);
  }

  /**
   * Adds both option lists to the parent's equality. List.equals is order-sensitive, and a null
   * list matches only null. hashCode uses the same fields, keeping equal objects' hashes equal.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {return true;}
    if (!(o instanceof ProfileSingleSelectListProperty)) {return false;}
    if (!super.equals(o)) {return false;}

    ProfileSingleSelectListProperty that = (ProfileSingleSelectListProperty) o;

    if (displayOptions != null ? !displayOptions.equals(that.displayOptions) : that.displayOptions != null) {return false;}
    return postOptions != null ? postOptions.equals(that.postOptions) : that.postOptions == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (displayOptions != null ? displayOptions.hashCode() : 0);
    result = 31 * result + (postOptions != null ? postOptions.hashCode() : 0);
    return result;
  }

  public static final Parcelable.Creator<ProfileSingleSelectListProperty> CREATOR = new Parcelable.Creator<ProfileSingleSelectListProperty>() {
    @Override public ProfileSingleSelectListProperty createFromParcel(Parcel source) {return new ProfileSingleSelectListProperty(source);}

    @Override public ProfileSingleSelectListProperty[] newArray(int size) {return new ProfileSingleSelectListProperty[size];}
  };

  @Override public int describeContents() {return 0;}

  /**
   * Written after the parent's fields in the order the parcel constructor reads them; a null list
   * comes back as null.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeStringList(this.displayOptions);
    dest.writeStringList(this.postOptions);
  }

  protected ProfileSingleSelectListProperty(Parcel in) {
    super(in);
    this.displayOptions = in.createStringArrayList();
    this.postOptions = in.createStringArrayList();
  }
}
