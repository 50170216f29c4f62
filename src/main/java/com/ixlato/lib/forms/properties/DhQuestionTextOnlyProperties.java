/*
 * Describes a question that shows only its text. It builds the text-only view and reports itself
 * answered in every case, so it never holds back a form. It keeps no fields of its own, so
 * parcelling only forwards to BaseProperties.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormQuestionTextOnlyView;

import io.reactivex.subjects.BehaviorSubject;

public class DhQuestionTextOnlyProperties extends BaseProperties {

    public static final String TYPE = "QuestionTextOnly";

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> onAnswerPublisher) {
        // Each call builds a new view bound to the given activity and answer publisher.
        return new EntryFormQuestionTextOnlyView( activity, onAnswerPublisher);
    }

    @Override
    public boolean isAnswered(IEntryFormQuestion question)  {
        // There is no input, so completion never depends on the answer data.
        return true;
    }

    /**
     * Rebuilds instances through the protected parcel constructor, so the text-only subtype
     * survives unparcelling.
     */
    public static final Parcelable.Creator<DhQuestionTextOnlyProperties> CREATOR = new Creator<DhQuestionTextOnlyProperties>() {
        @Override
        public DhQuestionTextOnlyProperties createFromParcel(Parcel in) {
            return new DhQuestionTextOnlyProperties(in);
        }

        @Override
        public DhQuestionTextOnlyProperties[] newArray(int size) {
            return new DhQuestionTextOnlyProperties[size];
        }
    };

    public DhQuestionTextOnlyProperties() {
        super();
    }

    protected DhQuestionTextOnlyProperties(android.os.Parcel in) {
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
