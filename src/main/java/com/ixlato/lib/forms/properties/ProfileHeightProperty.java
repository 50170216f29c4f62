/*
 * Describes a height question whose answer is stored under two keys: the inherited key and a
 * separate inches key. Gson fills placeholder and inchesKey from the JSON names in Keys. The
 * object travels between components as a Parcelable: the parent's fields go first, then
 * placeholder, then inchesKey, read back in that order. setQuestionAnswers narrows the form-wide
 * answer map to those two keys, and getQuestionView supplies the matching picker view.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileHeightPickerViewFormView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class ProfileHeightProperty extends BaseProperties {

  public static final String TYPE = "ProfileHeightPicker";

  @Expose
  @SerializedName(ProfileHeightProperty.Keys.PLACEHOLDER)
  private String placeholder;

  /**
   * Answer key for the second part of the height, read in setQuestionAnswers alongside getKey().
   */
  @Expose
  @SerializedName(ProfileHeightProperty.Keys.INCHES_KEY)
  private String inchesKey;

  public ProfileHeightProperty() {}

  public String getPlaceholder() {
    return placeholder;
  }

  public String getInchesKey() {
    return inchesKey;
  }

  /**
   * Builds a fresh map instead of keeping the whole form map, so the property holds only its own
   * two answers. A key absent from currentAnswers is stored with whatever get returns for it. If
   * both keys are equal, the second put overwrites the first and one entry remains.
   */
  @Override
  public void setQuestionAnswers(DhFormsImmutableMap currentAnswers) {
    Map<String, String> questionAnswers = new HashMap<>();
    questionAnswers.put(getKey(), currentAnswers.get(getKey()));
    questionAnswers.put(getInchesKey(), currentAnswers.get(getInchesKey()));
    setCurrentAnswers(questionAnswers);
  }

  @Override
  public BaseEntryFormQuestionView getQuestionView(
      AppCompatActivity activity,
      io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> questionAnswersChangedHandler
  ) {
    return new ProfileHeightPickerViewFormView(activity, questionAnswersChangedHandler);
  }

  /**
   * Extends the parent's equality with placeholder and inchesKey, treating two nulls as equal.
   * hashCode mixes the same fields with the usual 31 multiplier, so equal objects hash alike.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) {return true;}
    if (!(o instanceof ProfileHeightProperty)) {return false;}
    if (!super.equals(o)) {return false;}

    ProfileHeightProperty that = (ProfileHeightProperty) o;

    if (placeholder != null ? !placeholder.equals(that.placeholder) : that.placeholder != null) {return false;}
    return inchesKey != null ? inchesKey.equals(that.inchesKey) : that.inchesKey == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
    result = 31 * result + (inchesKey != null ? inchesKey.hashCode() : 0);
    return result;
  }

  public static final class Keys {
    public static final String PLACEHOLDER = "placeholder";
    public static final String INCHES_KEY = "inches_key";
  }

  public static final Parcelable.Creator<ProfileHeightProperty> CREATOR = new Parcelable.Creator<ProfileHeightProperty>() {
    @Override public ProfileHeightProperty createFromParcel(Parcel source) {return new ProfileHeightProperty(source);}

    @Override public ProfileHeightProperty[] newArray(int size) {return new ProfileHeightProperty[size];}
  };

  @Override public int describeContents() {return 0;}

  /**
   * The order must match the parcel constructor: parent fields, then placeholder, then inchesKey.
   * A null string is read back as null.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.placeholder);
    dest.writeString(this.inchesKey);
  }

  protected ProfileHeightProperty(Parcel in) {
    super(in);
    this.placeholder = in.readString();
    this.inchesKey = in.readString();
  }
}
