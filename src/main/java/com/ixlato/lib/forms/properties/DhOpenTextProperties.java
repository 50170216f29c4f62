/*
 * Describes a free-text question with multi-line input. It builds the multiline edit-text view,
 * passing in its own input type, and reports itself as not single-line. No fields are added to
 * BaseEditTextProperty, so the Parcel methods carry only superclass data.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormEditTextViewMultiline;

import io.reactivex.subjects.BehaviorSubject;

public class DhOpenTextProperties extends BaseEditTextProperty {
    public static final String TYPE = "OpenText";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answers) {
        // getInputType is called here, so the flags it returns set how the view's keyboard input
        // behaves.
        return new EntryFormEditTextViewMultiline<>(activity, answers, this.getInputType());
    }

    @Override
    public boolean isSingleLine() {
        return false;
    }

    @Override
    protected int getInputType() {
        // Bitwise OR combines two InputType flags, one to capitalise the first letter of each
        // sentence and one to allow several lines; this agrees with isSingleLine returning false.
        return InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public DhOpenTextProperties() {
    }

    /**
     * Reads only super(in), mirroring writeToParcel, which writes only superclass data.
     */
    protected DhOpenTextProperties(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<DhOpenTextProperties> CREATOR = new Parcelable.Creator<DhOpenTextProperties>() {
        @Override
        public DhOpenTextProperties createFromParcel(Parcel source) {
            return new DhOpenTextProperties(source);
        }

        @Override
        public DhOpenTextProperties[] newArray(int size) {
            return new DhOpenTextProperties[size];
        }
    };
}
