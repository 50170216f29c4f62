/*
 * Describes a free-text question in the lectures form, registered under TYPE and filled from JSON
 * through Gson. On top of the base edit-text settings it carries two flags. The enabled flag
 * decides whether the field can be edited. The is_html flag makes the view render the answer as
 * HTML, with clickable links when the field is read-only. It creates a multi-line
 * LecturesTextInputView that uses sentence-capitalised text input.
 */
package com.ixlato.lib.lectures.ui.detail.form;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.BaseEditTextProperty;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LecturesTextInputProperty extends BaseEditTextProperty implements Parcelable {
  public static final String TYPE = "lectures_text_input";

  public LecturesTextInputProperty() {
  }

  @Expose
  @SerializedName("enabled")
  private boolean enabled;

  @Expose
  @SerializedName("is_html")
  private boolean isHtml;

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isHtml() {
    return isHtml;
  }

  @Override protected int getInputType() {
    // A text keyboard that capitalises the first letter of each sentence; getQuestionView passes
    // this same value to the view.
    return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
  }

  @Override public boolean isSingleLine() {
    return false;
  }

  @Override public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> answers) {
    return new LecturesTextInputView<>(activity, answers, getInputType());
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // Written after the parent's fields and in the order the Parcel constructor reads them back:
    // enabled first, then isHtml.
    dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isHtml ? (byte) 1 : (byte) 0);
  }

  protected LecturesTextInputProperty(Parcel in) {
    super(in);
    this.enabled = in.readByte() != 0;
    this.isHtml = in.readByte() != 0;
  }

  public static final Creator<LecturesTextInputProperty> CREATOR = new Creator<LecturesTextInputProperty>() {
    @Override public LecturesTextInputProperty createFromParcel(Parcel source) {
      return new LecturesTextInputProperty(source);
    }

    @Override public LecturesTextInputProperty[] newArray(int size) {
      return new LecturesTextInputProperty[size];
    }
  };
}
