/*
 * Shows a form question as a dropdown spinner whose entries are the property's values, led by a
 * placeholder hint entry at position 0 when a placeholder is set. createInputView inflates the
 * spinner, bindProperties builds the adapter, and bindAnswers then uses both, so the calls must
 * come in that order. bindAnswers picks the first selection from the stored answer, the default
 * position or the single-choice rule. It then subscribes to later user selections and writes each
 * chosen value's answer under the question key. Choosing the hint writes an empty string.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.adapter.DhBaseAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseQuestionView;

import com.jakewharton.rxbinding2.widget.RxAdapterView;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class RoundsSpinnerInputView extends RoundsBaseQuestionView<RoundsSpinnerInputProperty>
    implements View.OnClickListener {

  /**
   * Null until bindProperties runs; holds the hint entry at index 0 when a placeholder exists.
   */
  private ValuesAdapter adapter;
  private Spinner spinner;

  public RoundsSpinnerInputView(AppCompatActivity activity,
      BehaviorSubject<DhFormsImmutableMap> answerSubject) {
    super(activity, answerSubject);
  }


  /**
   * Linear search by answer; an answer with no match falls back to 0, which is the hint when
   * present. Example: for entries [hint, "a", "b"], answer "b" gives 2.
   */
  private int getAnswerPosition(String answer) {
    int count = adapter.getCount();
    for (int i = 0; i < count; ++i) {
      if (DhUtils.equals(adapter.getItem(i).getAnswer(), answer)) {
        return i;
      }
    }
    return 0;
  }

  /**
   * @return true if the list of values has an hint entry
   */
  private boolean hasHint() {
    // Reads the properties, so this is only meaningful after bindProperties has stored them.
    return !DhUtils.isEmpty(getProperties().getPlaceholder());
  }

  /**
   * Writes the answer directly because the selection stream is subscribed only after the first
   * selection is made, so that selection would otherwise never reach the answer map.
   */
  private void setPositionAndAnswer(int position) {
    spinner.setSelection(position);
    RoundsSpinnerInputProperty.Value value = adapter.getItem(position);
    setAnswer(addOrUpdateAnswer(getKey(), value.getAnswer()));
  }

  @Override
  public void bindAnswers(DhFormsImmutableMap formAnswers) {
    String primaryKeyAnswer = getPrimaryKeyAnswer();
    RoundsSpinnerInputProperty properties = getProperties();
    if (DhUtils.isEmpty(primaryKeyAnswer)) {
      boolean hasHint = hasHint();
      // A negative default means none; a non-negative one indexes the adapter, so with a hint it
      // is offset by one from the property's value list.
      int defaultPosition = properties.getDefaultPosition();
      if(defaultPosition >= 0) {
        setPositionAndAnswer(defaultPosition);
        //if it has a hint and can show hint selection or
        // it doesn't have a hint, select the first item
      } else if ((adapter.getCount() == 2 && hasHint) || (adapter.getCount() == 1 && !hasHint)) {
        // Example: one value "Yes" plus a hint gives count 2, so position 1 is selected and Yes's
        // answer is stored.
        setPositionAndAnswer(hasHint ? 1 : 0);
      } else {
        // Several choices and no default: show the first entry (hint or first value) without
        // recording any answer.
        spinner.setSelection(0);
      }
    } else {
      // A stored answer is restored visually only; it is not written back.
      spinner.setSelection(getAnswerPosition(primaryKeyAnswer));
    }

    // skipInitialValue drops the event for the current selection on subscribe, and the filter
    // drops changes while the question is not editable.
    addToDisposable(
        RxAdapterView.itemSelections(spinner).skipInitialValue()
            .filter(new Predicate<Integer>() {
              @Override
              public boolean test(Integer integer) {
                return getQuestion().isEditable();
              }
            })
            .map(new Function<Integer, String>() {
              @Override
              public String apply(Integer position) {
                if (hasHint() && position == 0 /*Hint is at 0th position*/) {
                  // The hint maps to an empty answer, which clears the stored value.
                  return "";
                }

                RoundsSpinnerInputProperty.Value value = adapter.getItem(position);
                return value.getAnswer();
              }
            })
            .compose(this.<String>scheduleUiObservable())
            .subscribe(createActionToSetAnswer(getKey()), createActionForError(getKey())));
  }

  @Override
  protected View createInputView(LayoutInflater inflater, ViewGroup parent, boolean isChildAdded) {
    spinner = (Spinner) inflater.inflate(
        R.layout.dh_pl_cb_cpt_edit_spinner_question,
        parent,
        isChildAdded);
    return spinner;
  }

  @Override
  public void createView(LayoutInflater inflater) {
    super.createView(inflater);
    // Lets a tap anywhere on the row open the spinner; bindProperties later keeps or removes this
    // listener depending on editability.
    setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    IEntryFormQuestion question = getQuestion();
    if (question != null && question.isEditable()) {
      // Opens the dropdown as if the spinner itself were tapped.
      spinner.performClick();
    }
  }

  @Override
  public void bindProperties(RoundsSpinnerInputProperty properties) {
    super.bindProperties(properties);
    String placeholder = properties.getPlaceholder();
    // Copied so inserting the hint does not change the property's own value list.
    List<RoundsSpinnerInputProperty.Value> values = new ArrayList<>(properties.getValues());

    boolean hasHint = hasHint();
    if (hasHint) {
      // The hint's empty answer is what lets getAnswerPosition map an empty stored answer back to
      // position 0.
      values.add(0, new RoundsSpinnerInputProperty.Value(placeholder, ""));
    }

    adapter = new ValuesAdapter(getContext(), hasHint);
    spinner.setAdapter(adapter);
    adapter.addAll(values, true, true);

    // Make the view enabled/disabled and remove clicklisteners for the whole view, depending on the editable param
    if (getQuestion().isEditable()) {
      spinner.setEnabled(true);
      setBackground(DhUtils.getDrawableFromAttrs(getContext(), R.attr.selectableItemBackground));
      setOnClickListener(this);

    } else {
      spinner.setEnabled(false);
      setBackground(null);
      setOnClickListener(null);
    }
  }

  /**
   * Renders each value's display text; when showing a hint, row 0 is drawn disabled so it reads as
   * a placeholder.
   */
  private static class ValuesAdapter extends
      DhBaseAdapter<RoundsSpinnerInputProperty.Value> implements
      SpinnerAdapter {

    /**
     * True when entry 0 is the hint row.
     */
    private boolean mShowHintSelection;
    /**
     * Layout for the closed spinner.
     */
    private int mPickerId;
    /**
     * Layout for the rows of the open dropdown.
     */
    private int mPickerDropdownId;

    private ValuesAdapter(Context context, boolean showHintSelection) {
      super(context);
      this.mShowHintSelection = showHintSelection;

      this.mPickerId = R.layout.dh_view_picker;
      this.mPickerDropdownId = R.layout.dh_view_picker_dropdown;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      ViewHolder vh;
      if (convertView != null) {
        vh = (ViewHolder) convertView.getTag();
      } else {
        convertView = this.mInflater.inflate(this.mPickerDropdownId, parent, false);
        vh = new ViewHolder(convertView);
        convertView.setTag(vh);
      }

      vh.tv.setText(this.getItem(position).getDisplay());
      if (this.mShowHintSelection) {
        vh.tv.setEnabled(position != 0);
      } else {
        vh.tv.setEnabled(true);
      }

      return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder vh;
      if (convertView != null) {
        vh = (ViewHolder) convertView.getTag();
      } else {
        convertView = this.mInflater.inflate(this.mPickerId, parent, false);
        vh = new ViewHolder(convertView);
        convertView.setTag(vh);
      }

      vh.tv.setText(this.getItem(position).getDisplay());
      if (this.mShowHintSelection) {
        vh.tv.setEnabled(position != 0);
      } else {
        vh.tv.setEnabled(true);
      }

      return convertView;
    }

    /**
     * Cached in the row's tag to avoid repeated view lookups.
     */
    private static class ViewHolder {
      TextView tv;

      public ViewHolder(View view) {
        tv = view.findViewById(R.id.dh_string_picker_tv);
      }
    }
  }
}
