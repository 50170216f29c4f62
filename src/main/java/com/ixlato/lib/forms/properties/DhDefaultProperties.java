/*
 * Configures a question that never blocks completion: isAnswered reports true every time, and the
 * view is EntryFormDefaultView. It has no fields of its own, so parceling covers only the base
 * class state.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormDefaultView;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Default properties, always treated as answered. {@link EntryFormDefaultView}
 */
public class DhDefaultProperties extends BaseProperties {

    /**
     * Android's required factory for rebuilding from a Parcel. It calls the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DhDefaultProperties> CREATOR
            = new Parcelable.Creator<DhDefaultProperties>() {
        public DhDefaultProperties createFromParcel(Parcel in) {
            return new DhDefaultProperties(in);
        }

        public DhDefaultProperties[] newArray(int size) {
            return new DhDefaultProperties[size];
        }
    };

    public DhDefaultProperties() {
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity,
                                                     BehaviorSubject<DhFormsImmutableMap> formMapProvider) {
        return new EntryFormDefaultView(activity, formMapProvider);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Ignores the question passed in, so this entry is never reported as unanswered, whatever it
     * holds.
     */
    @Override
    public boolean isAnswered(IEntryFormQuestion entryFormQuestion) {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected DhDefaultProperties(Parcel in) {
        super(in);
    }
}
