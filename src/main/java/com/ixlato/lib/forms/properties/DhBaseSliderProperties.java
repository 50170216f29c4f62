/*
 * Holds the configuration of a slider question read from JSON by Gson: the two scale ends, an
 * optional default position, one label per step, colors and a subtitle. Subclasses get the base
 * answer formatting, the Parcel round trip, equality and hashing, and this class adds its six
 * fields to each. getDefaultPosition turns the string scale values into an int, and
 * getPrettyAnswer maps a numeric answer to a 1-based label from the text list.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.views.EntryFormSliderView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public abstract class DhBaseSliderProperties extends BaseProperties {

    @SerializedName("sub_title")
    @Expose
    private String subtitle;
    @SerializedName("text")
    @Expose
    private List<String> text;
    @SerializedName("colors")
    @Expose
    private List<String> colors;
    @SerializedName(value = "low_scale")
    @Expose
    private String lowScale;
    @SerializedName("high_scale")
    @Expose
    private String highScale;
    /**
     * Kept as a string like the two scale ends, and parsed only when getDefaultPosition is called.
     */
    @SerializedName("default")
    @Expose
    private String defaultPosition;

    protected DhBaseSliderProperties() { }

    public List<String> getColors() {
        return colors;
    }

    /**
     * Uses defaultPosition unless DhUtils.isEmpty reports it empty. Otherwise it takes the integer
     * midpoint of the scale, so low "1" and high "10" give 11 / 2 = 5. Any unparsable or null
     * string makes Integer.parseInt throw NumberFormatException, and the method then returns -1.
     */
    public int getDefaultPosition() {
        try {
            return DhUtils.isEmpty(defaultPosition) ? (Integer.parseInt(highScale) + Integer.parseInt(
                    lowScale)) / 2 : Integer.parseInt(defaultPosition);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public String getHighScale() {
        return highScale;
    }

    public String getLowScale() {
        return lowScale;
    }

    @Override
    public String getPrettyAnswer(Context context, String answer, Map<String, String> immutableDbMap) {
        String superAnswer = super.getPrettyAnswer(context, answer, immutableDbMap);
        // Answers are 1-based positions into text. With four labels a, b, c and d, answer 3 reads
        // index 2 and returns "3 - c". Answer 7 is clamped to 4 and returns "4 - d". Answer 0 or
        // below, an empty list or a null list gives an empty string.
        int answerNumber = EntryFormSliderView.getIntValueFromString(superAnswer);
        if (text == null) {
            return "";
        }
        if (answerNumber >= text.size()) {
            answerNumber = text.size();
        }
        if (--answerNumber >= 0) {
            return (answerNumber + 1) + " - " + text.get(answerNumber);
        }
        return "";
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<String> getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six fields in a fixed order after the base fields. The Parcel constructor must
     * read them back in exactly this order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.highScale);
        dest.writeString(this.lowScale);
        dest.writeString(this.subtitle);
        dest.writeStringList(this.text);
        dest.writeStringList(this.colors);
        dest.writeString(this.defaultPosition);
    }

    /**
     * Equal only when the base properties and all six slider fields match, with two nulls counting
     * as equal. hashCode mixes the same fields, so equal objects hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhBaseSliderProperties)) return false;
        if (!super.equals(o)) return false;

        DhBaseSliderProperties that = (DhBaseSliderProperties) o;

        if (highScale != null ? !highScale.equals(that.highScale) : that.highScale != null)
            return false;
        if (lowScale != null ? !lowScale.equals(that.lowScale) : that.lowScale != null)
            return false;
        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (colors != null ? !colors.equals(that.colors) : that.colors != null) return false;
        return defaultPosition != null ? defaultPosition.equals(that.defaultPosition) : that.defaultPosition == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (highScale != null ? highScale.hashCode() : 0);
        result = 31 * result + (lowScale != null ? lowScale.hashCode() : 0);
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (colors != null ? colors.hashCode() : 0);
        result = 31 * result + (defaultPosition != null ? defaultPosition.hashCode() : 0);
        return result;
    }

    protected DhBaseSliderProperties(Parcel in) {
        super(in);
        this.highScale = in.readString();
        this.lowScale = in.readString();
        this.subtitle = in.readString();
        this.text = in.createStringArrayList();
        this.colors = in.createStringArrayList();
        this.defaultPosition = in.readString();
    }
}
