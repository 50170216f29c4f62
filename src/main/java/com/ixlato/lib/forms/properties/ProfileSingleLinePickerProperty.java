/*
 * Describes a single-line picker question configured by a hint, a list of values and a list of
 * post options, all mapped from the JSON names in Keys by Gson. The property supplies
 * ProfileSingleLinePickerFormView as its view. It compares by value using the parent's fields plus
 * these three. It round-trips through a Parcel with the parent's fields first and then hint,
 * values and postOptions, read back in that same sequence.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileSingleLinePickerFormView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileSingleLinePickerProperty extends BaseProperties {

  public static final String TYPE = "SingleLinePicker";

  @Expose
  @SerializedName(ProfileSingleLinePickerProperty.Keys.HINT)
  private String hint;

  /**
   * The getter returns this list as loaded with no default, so callers may receive null.
   */
  @Expose
  @SerializedName(ProfileSingleLinePickerProperty.Keys.VALUES)
  private List<String> values;

  @Expose
  @SerializedName(ProfileSingleLinePickerProperty.Keys.POST_OPTIONS)
  private List<String> postOptions;

  public ProfileSingleLinePickerProperty() {}

  public String getHint() {
    return hint;
  }

  public List<String> getValues() {
    return values;
  }

  public List<String> getPostOptions() {
    return postOptions;
  }

  @Override
  public BaseEntryFormQuestionView getQuestionView(
      AppCompatActivity activity,
      io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> questionAnswersChangedHandler
  ) {
    return new ProfileSingleLinePickerFormView(activity, questionAnswersChangedHandler);
  }

  /**
   * Lists are compared element by element in order through List.equals, so the same options in a
   * different order are unequal. A null field matches only a null field.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {return true;}
    if (!(o instanceof ProfileSingleLinePickerProperty)) {return false;}
    if (!super.equals(o)) {return false;}

    ProfileSingleLinePickerProperty that = (ProfileSingleLinePickerProperty) o;

    if (hint != null ? !hint.equals(that.hint) : that.hint != null) {return false;}
    if (values != null ? !values.equals(that.values) : that.values != null) {return false;}

    return postOptions != null ? postOptions.equals(that.postOptions) : that.postOptions == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (hint != null ? hint.hashCode() : 0);
    result = 31 * result + (values != null ? values.hashCode() : 0);
    result = 31 * result + (postOptions != null ? postOptions.hashCode() : 0);
    return result;
  }

  public interface Keys {
    public static final String HINT = "hint_text";
    public static final String VALUES = "values";
    public static final String POST_OPTIONS = "post_options";
  }

  public static final Parcelable.Creator<ProfileSingleLinePickerProperty> CREATOR = new Parcelable.Creator<ProfileSingleLinePickerProperty>() {
    @Override public ProfileSingleLinePickerProperty createFromParcel(Parcel source) {return new ProfileSingleLinePickerProperty(source);}

    @Override public ProfileSingleLinePickerProperty[] newArray(int size) {return new ProfileSingleLinePickerProperty[size];}
  };

  @Override public int describeContents() {return 0;}

  /**
   * Must stay in step with the parcel constructor: parent fields, hint, values, postOptions. Null
   * lists are restored as null.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.hint);
    dest.writeStringList(this.values);
    dest.writeStringList(this.postOptions);
  }

  protected ProfileSingleLinePickerProperty(Parcel in) {
    super(in);
    this.hint = in.readString();
    this.values = in.createStringArrayList();
    this.postOptions = in.createStringArrayList();
  }
}
