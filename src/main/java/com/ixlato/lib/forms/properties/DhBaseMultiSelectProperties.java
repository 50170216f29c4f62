/*
 * Holds the settings of a form question that lets several values be picked, each with an optional
 * description and an unselected placeholder text. Gson fills the fields from JSON, and the object
 * is Parcelable. The stored answer is a JSON array of strings, which getPrettyAnswer turns into
 * one line per picked value through formatAnswer.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class DhBaseMultiSelectProperties extends BaseProperties implements IEntryQuestionProperties {

    @SerializedName("descriptions")
    @Expose
    private List<String> descriptions;
    @SerializedName("values")
    @Expose
    private List<String> values;
    @SerializedName("unselected_text")
    @Expose
    private String unselectedText;

    /**
     * Checks the superclass state, then values, unselectedText and descriptions. hashCode below
     * mixes in the same three fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof DhBaseMultiSelectProperties)) return false;
        if (!super.equals(obj)) return false;

        DhBaseMultiSelectProperties that = (DhBaseMultiSelectProperties) obj;

        if (values != null ? !values.equals(that.values) : that.values != null) return false;
        if (unselectedText != null ? !unselectedText.equals(that.unselectedText) : that.unselectedText != null)
            return false;
        return descriptions != null ? descriptions.equals(that.descriptions) : that.descriptions == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (values != null ? values.hashCode() : 0);
        result = 31 * result + (unselectedText != null ? unselectedText.hashCode() : 0);
        result = 31 * result + (descriptions != null ? descriptions.hashCode() : 0);
        return result;
    }

    public DhBaseMultiSelectProperties() {
    }

    public List<String> getDescriptions() {
        return this.descriptions;
    }

    public List<String> getValues() {
        // Creates and keeps an empty list when none was set, so the result is not null and
        // additions to it persist on this instance.
        if (this.values == null) {
            this.values = new ArrayList<>();
        }
        return this.values;
    }

    public String getUnselectedText() {
        return unselectedText;
    }

    @Override
    public String getPrettyAnswer(Context context, String key, Map<String, String> questionAnswers) {
        // Formats the superclass's answer string for the given key with formatAnswer.
        return formatAnswer(super.getPrettyAnswer(context, key, questionAnswers));
    }

    // joins the entries of a JSON string array with line breaks
    public static String formatAnswer(String stringAnswers) {
        // For example, ["a","b"] gives "a\nb", and an empty input gives "". If parsing fails, or
        // an element cannot be read as a string, the error is logged and the lines joined so far
        // are returned, e.g. ["a",{}] gives "a".
        String returnString = "";
        try {
            if (!DhUtils.isEmpty(stringAnswers)) {
                JsonArray jsonAnswers = new JsonParser().parse(stringAnswers).getAsJsonArray();
                for (int i = 0, size = jsonAnswers.size(); i < size; i++) {
                    String string = jsonAnswers.get(i).getAsString();
                    returnString = (i == 0) ? string : returnString + "\n" + string;
                }
            }
        } catch (Exception e) {
            timber.log.Timber.e(e, "Error pretty printing: %s", stringAnswers);
        }
        return returnString;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes values, unselectedText and descriptions after the superclass fields. The Parcel
        // constructor reads them back in that same order.
        super.writeToParcel(dest, flags);
        dest.writeStringList(this.values);
        dest.writeString(this.unselectedText);
        dest.writeStringList(this.descriptions);
    }

    protected DhBaseMultiSelectProperties(Parcel in) {
        super(in);
        this.values = in.createStringArrayList();
        this.unselectedText = in.readString();
        this.descriptions = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
