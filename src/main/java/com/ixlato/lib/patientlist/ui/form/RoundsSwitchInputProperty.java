/*
 * Properties of an on/off question. Two strings, read from JSON under answer_on and answer_off,
 * are the values stored when the switch is checked and when it is unchecked. Both fields go into
 * the parcel after the base state and take part in equals and hashCode. getQuestionView creates
 * the matching switch view.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsProperties;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class RoundsSwitchInputProperty extends RoundsBaseRoundsProperties {
  public static final String TYPE = "rounds_switch_input";

  /**
   * JSON field names used by the Gson annotations below.
   */
  public interface Keys {
    String ANSWER_ON = "answer_on";
    String ANSWER_OFF = "answer_off";
  }

  public static final Parcelable.Creator<RoundsSwitchInputProperty> CREATOR = new Parcelable.Creator<RoundsSwitchInputProperty>() {
    @Override
    public RoundsSwitchInputProperty createFromParcel(Parcel parcel) {
      return new RoundsSwitchInputProperty(parcel);
    }

    @Override
    public RoundsSwitchInputProperty[] newArray(int size) {
      return new RoundsSwitchInputProperty[size];
    }
  };

  /**
   * Value stored, and compared against, for the checked state.
   */
  @SerializedName(Keys.ANSWER_ON)      @Expose private String answerOn;

  /**
   * Value stored for the unchecked state.
   */
  @SerializedName(Keys.ANSWER_OFF)     @Expose private String answerOff;

  /**
   * No-argument constructor for JSON deserialization.
   */
  public RoundsSwitchInputProperty() {
  }

  /**
   * The read order must match writeToParcel: base state first, then answerOn, then answerOff.
   */
  protected RoundsSwitchInputProperty(Parcel in) {
    super(in);
    answerOn = in.readString();
    answerOff = in.readString();
  }

  public String getAnswerOff() {
    return answerOff;
  }

  public String getAnswerOn() {
    return answerOn;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof RoundsSwitchInputProperty)) {
      return false;
    }
    // Base properties must match before the two answer strings are compared.
    if (!super.equals(o)) {
      return false;
    }

    RoundsSwitchInputProperty that = (RoundsSwitchInputProperty) o;

    // Null-safe: two null values count as equal.
    if (answerOn != null ? !answerOn.equals(that.answerOn) : that.answerOn != null) {
      return false;
    }
    return answerOff != null ? answerOff.equals(that.answerOff) : that.answerOff == null;
  }

  @Override
  public int hashCode() {
    // Combines the same fields that equals compares, so equal objects hash alike.
    int result = super.hashCode();
    result = 31 * result + (answerOn != null ? answerOn.hashCode() : 0);
    result = 31 * result + (answerOff != null ? answerOff.hashCode() : 0);
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Written in the order the parcel constructor reads them.
    dest.writeString(answerOn);
    dest.writeString(answerOff);
  }

  @Override
  public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
    return new RoundsSwitchInputView(activity, answerSubject);
  }
}
