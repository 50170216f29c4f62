/*
 * Shows a lectures text answer in an edit-text field taken from the lectures layout.
 * bindProperties styles the field once: when enabled it becomes a bordered, padded box that can be
 * edited. Otherwise the field cannot take focus and, for HTML answers, links in it are detected
 * and clickable. bindAnswers then fills the field from the primary-key answer and registers an
 * edit-text subscription for this question's key.
 */
package com.ixlato.lib.lectures.ui.detail.form;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.EntryFormEditTextView;
import com.ixlato.lib.lectures.R;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor") public class LecturesTextInputView<T extends LecturesTextInputProperty>
    extends EntryFormEditTextView<T> {
  public LecturesTextInputView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answers, int inputType) {
    super(activity, answers, inputType);
  }

  @Override protected int getLayoutResId() {
    return R.layout.dh_lectures_form_edit_text;
  }

  @Override public void createView(LayoutInflater inflater) {
    super.createView(inflater);

  }

  @Override protected int getFieldResId() {
    return R.id.dh_lectures_view_field_ed;
  }

  @Override protected int getQuestionTitleResId() {
    return R.id.dh_lectures_tv_question_text;
  }

  @Override public void bindProperties(T properties) {
    super.bindProperties(properties);
    setupEnabled();
  }

  private void setupEnabled() {
    if (getProperties().isEnabled()) {
      mField.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.dh_lectures_bordered_box));
      int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.dh_padding_default);
      mField.setPadding(padding, padding, padding, padding);
      mTvQuestionTitle.setEnabled(false);
      mTvQuestionTitle.setPadding(padding, 0, 0, padding);
    } else {
      mField.setFocusable(false);
      if (getProperties().isHtml()) {
        // Detection applies to plain web URLs in the text; LinkMovementMethod is what lets a tap
        // on a link open it.
        mField.setAutoLinkMask(Linkify.WEB_URLS);
        mField.setLinksClickable(true);
        mField.setMovementMethod(LinkMovementMethod.getInstance());
      }
    }
  }

  @Override public void bindAnswers(DhFormsImmutableMap answer) {
    if (getProperties().isHtml()) {
      // HTML answers are parsed into styled text, so their tags are not shown literally.
      mField.setText(Html.fromHtml(getPrimaryKeyAnswer()));
    } else {
      mField.setText(getPrimaryKeyAnswer());
    }
    // Each bindAnswers call creates a new subscription and adds it to the view's disposables.
    addToDisposable(createEditTextSubscription(mField, getKey()));
  }

  @Override protected void showErrorMessage(String errorMessage) {
  }
}
