/*
 * A button-style question that hands its work to a DatePickerHelper. bindProperties creates the
 * helper, sets its type and gives it the title and label views. bindAnswers and button clicks then
 * forward to that helper, so bindProperties has to run before either one.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.DatePickerHelper;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseButtonQuestionView;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseRoundsTimeProperties;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class RoundsTimeInputView extends RoundsBaseButtonQuestionView<RoundsBaseRoundsTimeProperties> {

  private DatePickerHelper mHelper;
  /**
   * Fixed at construction and applied to each new helper.
   */
  private final int mType;

  public RoundsTimeInputView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject, int type) {
    super(activity, answerSubject);
    this.mType = type;
  }

  @Override
  public void bindAnswers(DhFormsImmutableMap formAnswers) {
    // The helper is null until bindProperties runs, so this relies on that order.
    this.mHelper.onPostBindView(formAnswers);
  }

  @Override
  protected void onClickButton(IEntryFormQuestion question, RoundsBaseRoundsTimeProperties properties) {
    this.mHelper.onClick();
  }

  @Override
  public void bindProperties(RoundsBaseRoundsTimeProperties properties) {
    super.bindProperties(properties);
    // A fresh helper on each bind replaces any earlier one.
    this.mHelper = new DatePickerHelper(this);
    this.mHelper.setType(this.mType);
    // The title and label views come from the base class and are ready once super.bindProperties
    // has run.
    this.mHelper.initViewFromProperties(this.mTvQuestionTitle, this.mTvLabel);
  }
}
