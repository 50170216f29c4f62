/*
 * Describes a date question in the lectures form. It is registered under TYPE, filled from JSON
 * through Gson, passed around as a Parcelable, and creates its own view. On top of the base time
 * properties it holds an optional display pattern and an enabled flag. The view uses that flag to
 * choose between opening a date picker and offering the date to a calendar.
 */
package com.ixlato.lib.lectures.ui.detail.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.BaseTimeProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LecturesDateInputProperty extends BaseTimeProperties implements Parcelable {
  private static final String DEFAULT_DATE_FORMAT = "EEEE, d/MM/yyyy, h:mm a";
  public static final String TYPE = "lectures_date_input";

  public LecturesDateInputProperty() {
  }

  @Expose
  @SerializedName("date_format")
  private String dateFormat;

  @Expose
  @SerializedName("enabled")
  private boolean enabled;

  public boolean isEnabled() {
    return enabled;
  }

  @Override public String getAndroidDateFormat() {
    // When DhUtils.isEmpty reports the pattern empty, the default is used: the full weekday name,
    // then day/month/year, then 12-hour time with an AM/PM marker.
    if (DhUtils.isEmpty(dateFormat)) {
      return DEFAULT_DATE_FORMAT;
    }
    return dateFormat;
  }

  @Override public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> answers) {
    // The literal 1 is stored as the view's type and later passed to DatePickerHelper.setType.
    return new LecturesDateInputView(activity, answers, 1);
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // Fields are written after the parent's and in the same order the Parcel constructor reads
    // them back; changing only one side corrupts unparcelling.
    super.writeToParcel(dest, flags);
    dest.writeString(this.dateFormat);
    dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
  }

  protected LecturesDateInputProperty(Parcel in) {
    super(in);
    this.dateFormat = in.readString();
    this.enabled = in.readByte() != 0;
  }

  public static final Creator<LecturesDateInputProperty> CREATOR = new Creator<LecturesDateInputProperty>() {
    @Override public LecturesDateInputProperty createFromParcel(Parcel source) {
      return new LecturesDateInputProperty(source);
    }

    @Override public LecturesDateInputProperty[] newArray(int size) {
      return new LecturesDateInputProperty[size];
    }
  };
}
