/*
 * Edit-text properties that differ from the parent only in the view they build: getQuestionView
 * returns the horizontal edit-text view with the subclass input type. Parcel handling adds no
 * fields and defers to the parent.
 */
package com.ixlato.lib.forms.properties;

import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.forms.views.EntryFormEditTextViewHorizontal;

import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseEditTextPropertyHorizontal extends BaseEditTextProperty {
    public BaseEditTextPropertyHorizontal() {
    }

    @Override
    public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersObservable) {
        return new EntryFormEditTextViewHorizontal<>(activity, answersObservable, getInputType());
    }

    /**
     * Reads nothing extra, matching writeToParcel, which writes only the parent's fields.
     */
    protected BaseEditTextPropertyHorizontal(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
