/*
 * Shows a fixed header row: it inflates a layout into itself, spans the full width, and ignores
 * both answers and properties.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.R;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class RoundsSubHeaderView extends BaseEntryFormQuestionView<RoundsSubHeaderProperty> {
  public RoundsSubHeaderView(
      AppCompatActivity activity,
      BehaviorSubject<DhFormsImmutableMap> answerSubject) {
    super(activity, answerSubject);
  }

  @Override
  public void createView(LayoutInflater inflater) {
    // attachToRoot is true, so the inflated layout becomes a child of this view.
    inflater.inflate(R.layout.dh_pl_form_header_view, this, /* attachToRoot */ true);

    // Full width and content height for the header.
    FrameLayout.LayoutParams headerLayoutParams = new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    setLayoutParams(headerLayoutParams);
  }

  @Override
  public void bindAnswers(DhFormsImmutableMap formAnswers) {
  }

  @Override
  public void bindProperties(RoundsSubHeaderProperty properties) {
  }
}
