/*
 * A vertical column that shows a title above a StringPicker and keeps the value list so that an
 * entry can be selected by its text. The constructor inflates the layout and finds both views
 * before setup fills them, because setup writes to the picker and the title.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.R;

import java.util.ArrayList;

import me.parkerwilliams.stringpicker.StringPicker;

@SuppressLint("ViewConstructor")
public class PickerColumnView extends LinearLayout {

  private StringPicker mPicker;

  private TextView mTvTitle;

  private ArrayList<String> mValues;

  public PickerColumnView(Context context, ArrayList<String> values, String title) {
    super(context);

    build();
    setup(values, title);
  }

  private void build() {
    LayoutInflater.from(getContext()).inflate(R.layout.dh_form_entry_dialog_hours_minutes, this, true);

    setOrientation(VERTICAL);

    setGravity(Gravity.CENTER);

    mTvTitle = findViewById(R.id.dh_form_entry_picker_column_tv_title);
    mPicker = findViewById(R.id.dh_form_entry_picker_column_picker);
  }

  /**
   * Selects the first entry equal to value and returns true. With no match, the picker is left as
   * it is and false is returned.
   */
  private boolean findAndSetValue(String value) {
    int size = mValues.size();
    for (int i = 0; i < size; i++) {
      String o = mValues.get(i);
      if (DhUtils.equals(value, o)) {
        setValue(i);
        return true;
      }
    }

    return false;
  }

  public StringPicker getPicker() {
    return mPicker;
  }

  public int getPosition() {
    return mPicker.getCurrent();
  }

  public TextView getTvTitle() {
    return mTvTitle;
  }

  public String getValue() {
    return mPicker.getCurrentValue();
  }

  public void setColumn(ArrayList<String> pickerValues) {
    this.mValues = pickerValues;
    mPicker.setValues(pickerValues);
  }

  /**
   * When the picker has a change listener, it is called here with the values from before and after
   * the move.
   */
  public void setValue(int position) {
    if (mPicker.getOnValueChangeListener() != null) {
      String oldVal = mPicker.getCurrentValue();
      mPicker.setCurrent(position);
      String newVal = mPicker.getCurrentValue();
      mPicker.getOnValueChangeListener().onValueChanged(mPicker, oldVal, newVal);
    } else {
      mPicker.setCurrent(position);
    }
  }

  public void setValue(String value) {
    findAndSetValue(value);
  }

  /**
   * Falls back to the given position when no entry matches value.
   */
  public void setValueBest(String value, int location) {
    if (!findAndSetValue(value)) {
      setValue(location);
    }
  }

  /**
   * Does the same as setColumn and also sets the title.
   */
  public void setup(ArrayList<String> pickerValues, String title) {
    this.mValues = pickerValues;
    mPicker.setValues(pickerValues);

    mTvTitle.setText(title);
  }
}
