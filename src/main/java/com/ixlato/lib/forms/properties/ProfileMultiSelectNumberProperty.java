/*
 * Describes a multi-select question with a list of choice values, optional descriptions and a text
 * for the unselected state. Gson loads these from JSON, and they are passed between components as
 * a Parcelable. getPrettyAnswer takes the parent's formatted answer, expected to be a JSON array
 * of strings, and turns it into one choice per line for display. The parcel methods write values,
 * unselectedText and descriptions after the parent's fields and read them back in the same order.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileMultiSelectNumberWidgetFormView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @noinspection WeakerAccess,unused
 */
public class ProfileMultiSelectNumberProperty extends BaseProperties implements IEntryQuestionProperties {
  public static final String TYPE = "MultiSelectPickerNumber";
  @Expose
  @SerializedName("values")
  private List<String> values;

  @Expose
  @SerializedName("unselected_text")
  private String unselectedText;

  @Expose
  @SerializedName("descriptions")
  private List<String> descriptions;

  public ProfileMultiSelectNumberProperty() {}

  /**
   * Chains on the parent's result, so what super returns must be a JSON array string for
   * formatAnswer to produce lines.
   */
  @Override public String getPrettyAnswer(Context context, String answerAsJson, Map<String, String> unprettyAnswers) {
    return formatAnswer(super.getPrettyAnswer(context, answerAsJson, unprettyAnswers));
  }

  /**
   * Joins array elements with newlines: ["2","5"] gives 2 and 5 on separate lines, and [] gives an
   * empty string. Null or empty input returns an empty string without parsing. If the input is not
   * a JSON array, the error is logged and an empty string is returned. If a later element cannot
   * be read as a string, the text built before it is returned.
   */
  private static String formatAnswer(String answerAsJson) {
    String prettyAnswer = "";
    if (!TextUtils.isEmpty(answerAsJson)) {
      try {
        JsonArray answers = new JsonParser().parse(answerAsJson).getAsJsonArray();
        int numAnswers = answers.size();
        for (int answerIdx = 0; answerIdx < numAnswers; answerIdx++) {
          String answer = answers.get(answerIdx).getAsString();
          if (answerIdx == 0) {
            prettyAnswer = answer;
          } else {
            prettyAnswer += "\n" + answer;
          }
        }
      } catch (Exception e) {
        Log.e("MultiSelectList", "Error pretty printing: " + answerAsJson, e);
      }
    }
    return prettyAnswer;
  }

  @Override
  public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> questionAnswersChangedHandler) {
    return new ProfileMultiSelectNumberWidgetFormView(activity, questionAnswersChangedHandler);
  }
  public List<String> getDescriptions() {
    return descriptions;
  }

  /**
   * Creates and stores an empty list on first call when none was loaded, so this getter never
   * returns null, unlike getDescriptions.
   */
  public List<String> getValues() {
    if (null == values) {
      values = new ArrayList<String>();
    }
    return values;
  }

  public String getUnselectedText() {
    return unselectedText;
  }

  public static final Parcelable.Creator<ProfileMultiSelectNumberProperty> CREATOR = new Parcelable.Creator<ProfileMultiSelectNumberProperty>() {
    @Override public ProfileMultiSelectNumberProperty createFromParcel(Parcel source) {return new ProfileMultiSelectNumberProperty(source);}

    @Override public ProfileMultiSelectNumberProperty[] newArray(int size) {return new ProfileMultiSelectNumberProperty[size];}
  };

  @Override public int describeContents() {return 0;}

  @Override public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    // A null list is written and read back as null, so values may be null after unparceling until
    // getValues is next called.
    dest.writeStringList(this.values);
    dest.writeString(this.unselectedText);
    dest.writeStringList(this.descriptions);
  }

  protected ProfileMultiSelectNumberProperty(Parcel in) {
    super(in);
    this.values = in.createStringArrayList();
    this.unselectedText = in.readString();
    this.descriptions = in.createStringArrayList();
  }

}
