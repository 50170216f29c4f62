/*
 * Configures a date-picker profile entry whose fields all come from BaseTimeProperties.
 * getQuestionView builds a ProfileDateTimeFormView on the shared answer subject. Parceling adds
 * nothing to the base class format.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.ProfileDateTimeFormView;

import io.reactivex.subjects.BehaviorSubject;

public class ProfileDateProperty extends BaseTimeProperties {

    /**
     * Type string for this kind, written in camel case, unlike the material_ types.
     */
    public static final String TYPE = "ProfileDatePicker";

    public ProfileDateProperty() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Reads only the base fields, mirroring writeToParcel, which writes nothing of its own.
     */
    protected ProfileDateProperty(Parcel in) {
        super(in);
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
        BehaviorSubject<DhFormsImmutableMap> questionAnswerSource) {
        // 0 selects the date-only mode of the view
        return new ProfileDateTimeFormView(context, questionAnswerSource,
            0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator that Android uses to restore instances and typed arrays from a parcel.
     */
    public static final Parcelable.Creator<ProfileDateProperty> CREATOR = new Creator<ProfileDateProperty>() {
        @Override
        public ProfileDateProperty createFromParcel(Parcel source) {
            return new ProfileDateProperty(source);
        }

        @Override
        public ProfileDateProperty[] newArray(int size) {
            return new ProfileDateProperty[size];
        }
    };
}
