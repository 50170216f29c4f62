/*
 * Describes a form entry that shows descriptive content and adds no configurable fields of its
 * own. getQuestionView builds a MaterialDescriptionView bound to the shared answer subject.
 * Parceling defers entirely to the base class, so the parcel format is exactly the BaseProperties
 * one.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.material.MaterialDescriptionView;

import io.reactivex.subjects.BehaviorSubject;

public class MaterialDescriptionProperty extends BaseProperties {

    public static final String TYPE = "material_description";

    public MaterialDescriptionProperty() {
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity context,
        BehaviorSubject<DhFormsImmutableMap> questionAnswerSource) {
        return new MaterialDescriptionView(context, questionAnswerSource);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Rebuilds the instance from a parcel by reading only what BaseProperties wrote, since
     * writeToParcel adds nothing.
     */
    protected MaterialDescriptionProperty(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creator that the Android Parcelable machinery requires to rebuild single instances and typed
     * arrays of this class.
     */
    public static final Parcelable.Creator<MaterialDescriptionProperty> CREATOR = new Creator<MaterialDescriptionProperty>() {
        @Override
        public MaterialDescriptionProperty createFromParcel(Parcel source) {
            return new MaterialDescriptionProperty(source);
        }

        @Override
        public MaterialDescriptionProperty[] newArray(int size) {
            return new MaterialDescriptionProperty[size];
        }
    };
}
