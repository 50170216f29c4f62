/*
 * Configures the page title entry of a form. It always counts as answered, has no fields of its
 * own, and is shown by an EntryFormPageTitleProgressView.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.EntryFormPageTitleProgressView;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Page title properties, always treated as answered. {@link EntryFormPageTitleProgressView}
 */
public class DhEntryFormPageTitleProperties
        extends BaseProperties implements Parcelable {

    public static final String TYPE = "DhEntryFormPageTitleProperties";

    public static final Parcelable.Creator<DhEntryFormPageTitleProperties> CREATOR
            = new Parcelable.Creator<DhEntryFormPageTitleProperties>() {
        public DhEntryFormPageTitleProperties createFromParcel(Parcel in) {
            return new DhEntryFormPageTitleProperties(in);
        }

        public DhEntryFormPageTitleProperties[] newArray(int size) {
            return new DhEntryFormPageTitleProperties[size];
        }
    };

    public DhEntryFormPageTitleProperties() {
    }

    /**
     * The return type is narrowed to EntryFormPageTitleProgressView, so callers holding this class
     * get the concrete view without a cast.
     */
    @Override
    public EntryFormPageTitleProgressView getQuestionView(AppCompatActivity activity,
                                                          BehaviorSubject<DhFormsImmutableMap> formMapProvider) {
        return new EntryFormPageTitleProgressView(activity, formMapProvider);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns true whatever the argument, so this entry is never reported as unanswered.
     */
    @Override
    public boolean isAnswered(IEntryFormQuestion entryFormQuestion) {
        return true;
    }

    /**
     * Only the base state is written, and the Parcel constructor reads it back through super.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    protected DhEntryFormPageTitleProperties(Parcel in) {
        super(in);
    }
}
