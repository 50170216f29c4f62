/*
 * Describes a numeric question shown in the top-bottom number view without a border. It picks a
 * number input type that allows decimals and passes that type into the view it builds. Answer
 * checks, limits and parcelling come from BaseEditTextProperty, since no fields are added.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormNumberTopBottomQuestionView;

import io.reactivex.subjects.BehaviorSubject;

public class DhTopBottomNumberQuestionProperties extends BaseEditTextProperty {
    public static final String TYPE = "TopBottomNumberQuestion";

    @Override
    public boolean isBordered() {
        // Always false for this type, whatever the parent or the data would give.
        return false;
    }

    @Override
    protected int getInputType() {
        // The decimal flag lets the keyboard accept a decimal point, so 12.5 can be entered; the
        // number class on its own allows digits only.
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }


    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> onAnswerPublisher) {
        // Hands the same input type to the view, so the view and getInputType cannot disagree.
        return new EntryFormNumberTopBottomQuestionView( activity, onAnswerPublisher, getInputType());
    }

    /**
     * Rebuilds instances through the protected parcel constructor, so this subtype survives
     * unparcelling.
     */
    public static final Parcelable.Creator<DhTopBottomNumberQuestionProperties> CREATOR = new Creator<DhTopBottomNumberQuestionProperties>() {
        @Override
        public DhTopBottomNumberQuestionProperties createFromParcel(Parcel in) {
            return new DhTopBottomNumberQuestionProperties(in);
        }

        @Override
        public DhTopBottomNumberQuestionProperties[] newArray(int size) {
            return new DhTopBottomNumberQuestionProperties[size];
        }
    };

    public DhTopBottomNumberQuestionProperties() {
        super();
    }

    protected DhTopBottomNumberQuestionProperties(android.os.Parcel in) {
        super(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }
}
