/*
 * Properties for a section header in the form. It carries only the base properties, adds no
 * answers, and reports itself answered for any question. It builds a RoundsSubHeaderView, and
 * parcelling goes only through the base class.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsProperties;

import io.reactivex.subjects.BehaviorSubject;

public class RoundsSubHeaderProperty extends RoundsBaseRoundsProperties {
  public static final String TYPE = "rounds_sub_header";

  /**
   * Restores through the parcel constructor, which reads back just what the base class wrote.
   */
  public static final Parcelable.Creator<RoundsSubHeaderProperty> CREATOR = new Parcelable.Creator<RoundsSubHeaderProperty>() {
    @Override
    public RoundsSubHeaderProperty createFromParcel(Parcel parcel) {
      return new RoundsSubHeaderProperty(parcel);
    }

    @Override
    public RoundsSubHeaderProperty[] newArray(int size) {
      return new RoundsSubHeaderProperty[size];
    }
  };

  protected RoundsSubHeaderProperty(Parcel in) {
    super(in);
  }

  @Override
  public BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
    return new RoundsSubHeaderView(activity, answerSubject);
  }

  @Override
  public DhFormsImmutableMap provideAnswersToForm() {
    // A header holds no input, so it adds nothing to the form answers.
    return DhFormsImmutableMap.EMPTY;
  }

  @Override
  public boolean isAnswered(IEntryFormQuestion question) {
    // Returns true for every question, so a header never counts as unanswered.
    return true;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // With no fields of its own, only base state is written.
    super.writeToParcel(dest, flags);
  }
}
