/*
 * Shows a lectures date answer as a clickable label driven by DatePickerHelper. bindProperties
 * creates the helper, so it must run before bindAnswers, which uses it. Each answer change
 * rebuilds a DhLecture from the whole answer map. When the property is disabled, a click offers
 * that lecture to a calendar app as a new event instead of opening the picker.
 */
package com.ixlato.lib.lectures.ui.detail.form;

import android.content.Intent;
import android.provider.CalendarContract;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormButtonQuestionView;
import com.ixlato.lib.forms.views.DatePickerHelper;
import com.ixlato.lib.lectures.R;
import com.ixlato.lib.lectures.models.DhLecture;

import io.reactivex.subjects.BehaviorSubject;

public class LecturesDateInputView extends BaseEntryFormButtonQuestionView<LecturesDateInputProperty> {
  private final int mType;
  private DatePickerHelper mHelper;
  private static final int REQUEST_CALENDER = 1112;
  /**
   * Null until the first onAnswerChanged; the calendar branch of onClickButton reads it.
   */
  private DhLecture lecture;

  public LecturesDateInputView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answers, int type) {
    super(activity, answers);
    this.mType = type;
  }

  @Override public void bindAnswers(DhFormsImmutableMap answers) {
    mHelper.onPostBindView(answers);
  }

  @Override protected int getLabelResId() {
    return R.id.dh_lectures_view_field_tv;
  }

  @Override protected int getLayoutId() {
    return R.layout.dh_lectures_form_date_view;
  }

  @Override public void onAnswerChanged(DhFormsImmutableMap answer) {
    super.onAnswerChanged(answer);
    // Converts the whole answer map through JSON, so the lecture reflects every current answer,
    // not just this question's.
    lecture = DhLecture.fromFormAnswers(answer.toJsonObject());
  }

  @Override protected int getQuestionTitleResId() {
    return R.id.dh_lectures_tv_question_text;
  }

  @Override public void bindProperties(LecturesDateInputProperty properties) {
    mHelper = new DatePickerHelper(this);
    mHelper.setType(mType);
    mHelper.initViewFromProperties(mTvQuestionTitle, mTvLabel);
    setupEnabled();
  }

  @Override protected void onClickButton(IEntryFormQuestion question, LecturesDateInputProperty properties) {
    // Enabled means editable, so the picker opens; otherwise the date is read-only and the click
    // hands it to a calendar app.
    if (getProperties().isEnabled()) {
      mHelper.onClick();
    } else {
      Intent intent = new Intent(Intent.ACTION_INSERT);
      intent.setType("vnd.android.cursor.item/event");
      intent.putExtra(CalendarContract.Events.TITLE, lecture.getTitle());
      intent.putExtra(CalendarContract.Events.EVENT_LOCATION, lecture.getLocation());
      intent.putExtra(CalendarContract.Events.DESCRIPTION, lecture.getNotes());
      // CalendarContract expects the begin time in milliseconds since the epoch; no end time is
      // supplied.
      intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, lecture.getTimeMilli());

      // The calendar opens only when DhUtils reports a handler for the intent; otherwise the click
      // does nothing.
      if (DhUtils.isIntentAvailable(getContext(), intent)) {
        startActivityForResult(this, intent, REQUEST_CALENDER);
      }
    }
  }

  private void setupEnabled() {
    // Only the editable case restyles the label as a bordered, padded box on a touch-feedback
    // background; the read-only case keeps the layout defaults.
    if (getProperties().isEnabled()) {
      this.setBackground(DhUtils.getDrawableFromAttrs(getContext(), R.attr.selectableItemBackground));
      mTvLabel.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.dh_lectures_bordered_box));
      int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.dh_padding_default);
      mTvLabel.setPadding(padding, padding, padding, padding);
      mTvQuestionTitle.setEnabled(false);
      mTvQuestionTitle.setPadding(padding, 0, 0, padding);
    }
  }

  @Override protected void showErrorMessage(String errorMessage) {

  }
}
