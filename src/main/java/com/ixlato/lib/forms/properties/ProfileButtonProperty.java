/*
 * Configures a profile button entry that carries a hint and an in-app link read from JSON under
 * the keys held in Keys. The view is a ProfileButtonFormView on the shared answer subject. equals,
 * hashCode and parceling each extend the base class with the same two fields.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileButtonFormView;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileButtonProperty extends BaseProperties {

    public static final String TYPE = "ProfileButton";

    /**
     * JSON keys used by the SerializedName annotations below, so changing one changes the key
     * expected in the data.
     */
    public static final class Keys {
        public static final String HINT        = "hint";
        public static final String IN_APP_LINK = "in_app_link";
    }

    @Expose
    @SerializedName(Keys.HINT)
    private String hint;

    @Expose
    @SerializedName(Keys.IN_APP_LINK)
    private String inAppLink;

    public ProfileButtonProperty() {
    }

    /**
     * Two instances are equal only when the base fields, hint and inAppLink all match, with two
     * nulls counting as equal.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;

        if (!(o instanceof ProfileButtonProperty)) return false;

        if (!super.equals(o)) return false;

        ProfileButtonProperty that = (ProfileButtonProperty) o;

        if (hint != null ? !hint.equals(that.hint) : that.hint != null) return false;
        return inAppLink != null ? inAppLink.equals(that.inAppLink) : that.inAppLink == null;

    }

    @Override
    public int hashCode() {
        // Folds hint and inAppLink onto the base hash to match the fields that equals checks; a
        // null field adds 0.
        int result = super.hashCode();
        result = (31 * result) + (hint != null ? hint.hashCode() : 0);
        result = (31 * result) + (inAppLink != null ? inAppLink.hashCode() : 0);
        return result;
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
        io.reactivex.subjects.BehaviorSubject<DhFormsImmutableMap> questionAnswerSource) {
        return new ProfileButtonFormView(context, questionAnswerSource);
    }

    /**
     * Returns true for any question without inspecting it, so this entry is always treated as
     * answered.
     */
    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        return true;
    }

    public String getHint() {
        return hint;
    }

    public String getInAppLink() {
        return inAppLink;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the hint and then the link, and the parcel constructor reads them in the same
        // order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.hint);
        dest.writeString(this.inAppLink);
    }

    protected ProfileButtonProperty(Parcel in) {
        super(in);
        this.hint = in.readString();
        this.inAppLink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ProfileButtonProperty> CREATOR = new Creator<ProfileButtonProperty>() {
        @Override
        public ProfileButtonProperty createFromParcel(Parcel source) {
            return new ProfileButtonProperty(source);
        }

        @Override
        public ProfileButtonProperty[] newArray(int size) {
            return new ProfileButtonProperty[size];
        }
    };
}
