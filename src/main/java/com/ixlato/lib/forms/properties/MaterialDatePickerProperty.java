/*
 * Ties the material_date_picker type to the material date picker view. Data and answer rules come
 * from BaseTimeProperties. It keeps no fields, so parcelling only forwards to the parent.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialDatePickerView;

import io.reactivex.subjects.BehaviorSubject;

public class MaterialDatePickerProperty extends BaseTimeProperties {

    public static final String TYPE = "material_date_picker";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> onAnswerPublisher) {
        // Passes a fixed 0 as the third argument instead of an input type from this class.
        return new MaterialDatePickerView(activity, onAnswerPublisher, 0);
    }


    /**
     * Rebuilds instances through the protected parcel constructor, so this subtype is kept when a
     * parcel is read back.
     */
    public static final Parcelable.Creator<MaterialDatePickerProperty> CREATOR = new Creator<MaterialDatePickerProperty>() {
        @Override
        public MaterialDatePickerProperty createFromParcel(Parcel in) {
            return new MaterialDatePickerProperty(in);
        }

        @Override
        public MaterialDatePickerProperty[] newArray(int size) {
            return new MaterialDatePickerProperty[size];
        }
    };

    public MaterialDatePickerProperty() {
        super();
    }

    protected MaterialDatePickerProperty(android.os.Parcel in) {
        super(in);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the parent's data, which matches the constructor that reads only through
     * super(in).
     */
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
