/*
 * Describes a question that pairs a text answer with an image. The text answer sits under the base
 * key and the image under keyImage, while getTempImageKey derives a third, prefixed key.
 * setQuestionAnswers copies those three entries from the shared answers. The additional-column
 * methods expose the image as an extra column, printed only when its value is a valid URL.
 * subtitle, keyImage and placeholder take part in equals, hashCode and the Parcel pair, in that
 * order.
 */
package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormPhotoUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormImageText;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DhImageTextProperties extends BaseProperties {

    public static final String TYPE = "ImageText";

    @SerializedName(Keys.SUBTITLE)
    @Expose
    private String subtitle;
    @SerializedName(Keys.KEYIMG)
    @Expose
    private String keyImage;
    @SerializedName(Keys.PLACEHOLDER)
    @Expose
    private String placeholder;

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * Prefixes keyImage with a fixed string, so keyImage "photo" gives
     * "out_state_image_question_photo"; by string concatenation, a null keyImage becomes the text
     * "null".
     */
    public String getTempImageKey() {
        return "out_state_image_question_" + keyImage;
    }

    public String getKeyImage() {
        return keyImage;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    @Override
    public String[] getAdditionalColumnKeys() {
        return new String[]{keyImage};
    }

    @Override
    public String[] getAdditionalColumnHeaders() {
        return new String[]{"Image"};
    }

    @Override
    public String getPrettyPrintAdditionalAnswer(Context context, String str, Map<String, String> map) {

        // The empty check comes first. After it, the answer is returned only for the image key,
        // and only when DhFormPhotoUtils.isValidURL accepts it; any other key or a non-URL value
        // prints as an empty string.
        String answer = getAnswer(str, map);
        if (DhUtils.isEmpty(answer)) {
            return "";
        } else if (DhUtils.equals(str, keyImage) && DhFormPhotoUtils.isValidURL(answer)) {
            return answer;
        }

        return "";
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> answers) {
        return new EntryFormImageText(activity, answers);
    }

    @Override
    public void setQuestionAnswers(DhFormsImmutableMap answers) {
        // Only these three keys reach setCurrentAnswers, so other entries in answers are not
        // copied. If two of the keys are equal they share one map entry, which holds the same
        // value either way.
        Map<String, String> answerMap = new HashMap<>();
        answerMap.put(getKey(), answers.get(getKey()));
        answerMap.put(getKeyImage(), answers.get(getKeyImage()));
        answerMap.put(getTempImageKey(), answers.get(getTempImageKey()));
        setCurrentAnswers(answerMap);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DhImageTextProperties)) return false;
        if (!super.equals(o)) return false;

        DhImageTextProperties that = (DhImageTextProperties) o;

        if (subtitle != null ? !subtitle.equals(that.subtitle) : that.subtitle != null)
            return false;
        if (keyImage != null ? !keyImage.equals(that.keyImage) : that.keyImage != null)
            return false;
        return placeholder != null ? placeholder.equals(that.placeholder) : that.placeholder == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (keyImage != null ? keyImage.hashCode() : 0);
        result = 31 * result + (placeholder != null ? placeholder.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data first, then subtitle, keyImage and placeholder; the Parcel constructor
        // must read in exactly this order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.subtitle);
        dest.writeString(this.keyImage);
        dest.writeString(this.placeholder);
    }

    public DhImageTextProperties() {
    }

    protected DhImageTextProperties(Parcel in) {
        super(in);
        this.subtitle = in.readString();
        this.keyImage = in.readString();
        this.placeholder = in.readString();
    }

    public static final Parcelable.Creator<DhImageTextProperties> CREATOR = new Parcelable.Creator<DhImageTextProperties>() {
        @Override
        public DhImageTextProperties createFromParcel(Parcel source) {
            return new DhImageTextProperties(source);
        }

        @Override
        public DhImageTextProperties[] newArray(int size) {
            return new DhImageTextProperties[size];
        }
    };

    private interface Keys {
        String SUBTITLE = "sub_title";
        String KEYIMG = "key_image";
        String PLACEHOLDER = "placeholder";
    }
}
