/*
 * Describes a divider entry in a form that carries no settings beyond the base properties. Its
 * only behavior is to supply a MaterialDividerView bound to the answer subject. Its parcel format
 * is exactly the base class format.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialDividerView;

import io.reactivex.subjects.BehaviorSubject;

public class MaterialDividerProperty extends BaseProperties {

    public static final String TYPE = "material_divider";

    public MaterialDividerProperty() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Reads back the base fields only, mirroring writeToParcel, which writes nothing extra.
     */
    protected MaterialDividerProperty(Parcel in) {
        super(in);
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
        BehaviorSubject<DhFormsImmutableMap> questionAnswerSource) {
        return new MaterialDividerView(context, questionAnswerSource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required static creator through which Android unparcels single instances or allocates typed
     * arrays.
     */
    public static final Parcelable.Creator<MaterialDividerProperty> CREATOR = new Creator<MaterialDividerProperty>() {
        @Override
        public MaterialDividerProperty createFromParcel(Parcel source) {
            return new MaterialDividerProperty(source);
        }

        @Override
        public MaterialDividerProperty[] newArray(int size) {
            return new MaterialDividerProperty[size];
        }
    };
}
