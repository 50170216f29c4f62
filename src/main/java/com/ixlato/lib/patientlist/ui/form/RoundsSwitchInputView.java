/*
 * Binds an on/off question to a switch. The switch is checked only when the stored primary answer
 * equals answer_on. A user toggle, from the switch or from a tap on the row, writes answer_on or
 * answer_off as the primary answer, but only while the question is editable.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.R;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class RoundsSwitchInputView extends
    BaseEntryFormQuestionView<RoundsSwitchInputProperty>
    implements
    CompoundButton.OnCheckedChangeListener,
    View.OnClickListener {

  private SwitchCompat mSwitch;

  public RoundsSwitchInputView(
      AppCompatActivity activity,
      BehaviorSubject<DhFormsImmutableMap> answerSubject
  ) {
    super(activity, answerSubject);
  }

  /*
   * Bind Answers
   */
  @Override
  public void bindAnswers(DhFormsImmutableMap formAnswers) {
    // Detaching the listener while restoring state keeps the restore from writing the answer back.
    this.mSwitch.setOnCheckedChangeListener(null);
    RoundsSwitchInputProperty properties = getProperties();
    // Any other stored value, including null or answer_off, leaves the switch unchecked; answer_on
    // itself must be non-null here.
    this.mSwitch.setChecked(properties.getAnswerOn().equals(this.getPrimaryKeyAnswer()));
    this.mSwitch.setOnCheckedChangeListener(this);
  }

  @Override
  public void createView(LayoutInflater inflater) {
    inflater.inflate(R.layout.dh_pl_cb_cpt_edit_swtich_question, this, true);
    this.mSwitch = this.findViewById(R.id.cp_cpt_edit_view_switch);
    // A tap anywhere on the row toggles the switch.
    this.setOnClickListener(this);
  }

  /*
   * SwitchListenters
   * onCheckChanged
   */
  @Override
  public void onCheckedChanged(CompoundButton v, boolean checked) {
    IEntryFormQuestion question = this.getQuestion();
    // Changes made while not editable leave the switch flipped but are not saved.
    if(question != null && question.isEditable()) {
      RoundsSwitchInputProperty p = this.getProperties();
      String value = checked ? p.getAnswerOn() : p.getAnswerOff();
      this.setAnswer(this.providePrimaryKeyAnswer(value));
    }
  }

  /*
   * OnClickListener:
   * onClick
   */
  @Override
  public void onClick(View v) {
    IEntryFormQuestion question = this.getQuestion();
    if(question != null && question.isEditable()) {
      // Only flips the switch; the answer is written by onCheckedChanged, which the flip triggers.
      this.mSwitch.setChecked(!this.mSwitch.isChecked());
    }
  }

  /*
   * Bind properties
   */
  @Override
  public void bindProperties(RoundsSwitchInputProperty properties) {
    // Only editable questions get the touch-feedback background; the click listener stays but does
    // nothing when not editable.
    if (this.getQuestion().isEditable()) {
      setBackground(DhUtils.getDrawableFromAttrs(getContext(), R.attr.selectableItemBackground));
    } else {
      setBackground(null);
    }
  }
}
