/*
 * Lets a question view edit a duration as hours and minutes, stored as a total-seconds answer. The
 * caller hands over the label with createView and builds the picker once with
 * initViewFromProperties, then calls onPostBindView to show the stored answer and onClick to open
 * the editor. The label and picker must exist before those calls. The dialog's Done button turns
 * the picked hours and minutes back into seconds, relabels and writes the answer. mSeconds carries
 * the current value between binding, the dialog and the label.
 */
package com.ixlato.lib.forms.views;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.R;

import java.util.ArrayList;

public class HourMinutesHelper {
  private androidx.fragment.app.FragmentActivity mActivity;
  private BaseEntryFormQuestionView mQuestionView;
  private TextView mTvLabel;

  private PickerView mPickerView;
  private AlertDialog mDialog;

  private long mSeconds;
  private IEntryFormQuestion mQuestion;

  public HourMinutesHelper(BaseEntryFormQuestionView mQuestionView, IEntryFormQuestion question) {
    this.mActivity = mQuestionView.mActivity;
    this.mQuestionView = mQuestionView;
    this.mQuestion = question;
  }

  /**
   * Picks the plural form for value from the resources and formats value into it.
   */
  private static String formatHours(Context context, int value) {
    return String.format(
        context.getResources().getQuantityString(R.plurals.dh_forms_entry_view_time_pretty_print_hours, value), value);
  }

  private static String formatMins(Context context, int value) {
    return String.format(
        context.getResources().getQuantityString(R.plurals.dh_forms_entry_view_time_pretty_print_minutes, value), value);
  }

  private static String formatTotal(String hours, String mins) {
    return String.format("%s, %s", hours, mins);
  }

  /**
   * The cast applies to seconds before the division, so 5400 gives 1.
   */
  public static int getHours(long seconds) {
    return (int) seconds / 3600;
  }

  /**
   * Leftover seconds are dropped: 5400 gives 30, and 3725 gives 2.
   */
  public static int getMins(long seconds) {
    int hours = getHours(seconds);
    return ((int) seconds - (hours * 3600)) / 60;
  }

  /**
   * When both are zero, both parts are printed and joined by a comma. Otherwise a zero part is
   * left out, so 2 and 0 print only the hours, and 0 and 15 print only the minutes.
   */
  public static String printTime(Context context, int hours, int mins) {
    String formattedTime;

    if (hours == 0 && mins == 0) {
      String hr = formatHours(context, hours);
      String m = formatMins(context, mins);
      formattedTime = formatTotal(hr, m);
    } else {
      String hr = null;
      String m;

      if (hours > 0) {
        hr = formatHours(context, hours);
      } else {
        hr = "";
      }

      if (mins > 0) {
        m = formatMins(context, mins);
        if (!hr.isEmpty()) {
          formattedTime = formatTotal(hr, m);
        } else {
          formattedTime = m;
        }
      } else {
        formattedTime = hr;
      }
    }

    return formattedTime;
  }

  /**
   * When both strings are empty, the label is cleared and mSeconds is kept. Otherwise a string
   * that fails to parse counts as 0, so "2" and "" give 7200 seconds.
   */
  private void setSeconds(String hrStr, String minStr) {
    if (DhUtils.isEmpty(hrStr) && DhUtils.isEmpty(minStr)) {
      // empty
      mTvLabel.setText(null);
    } else {
      int hours = 0;
      int mins = 0;

      try {
        hours = Integer.parseInt(hrStr);
      } catch (NumberFormatException e) {
      }

      try {
        mins = Integer.parseInt(minStr);
      } catch (NumberFormatException e) {
      }

      mSeconds = (hours * 3600) + (mins * 60);

      setupLabel(hours, mins);
    }
  }

  public void createView(TextView tvLabel) {
    this.mTvLabel = tvLabel;
  }

  public void initViewFromProperties() {
    // Built once and reused on later calls, with hours 0 to 23 and minutes 0 to 59.
    if (mPickerView == null) {
      ArrayList<String> hourValues = new ArrayList<>();
      for (int i = 0; i < 24; i++) {
        hourValues.add("" + i);
      }

      ArrayList<String> minuteValues = new ArrayList<>();
      for (int i = 0; i < 60; i++) {
        minuteValues.add("" + i);
      }

      ArrayList<ArrayList<String>> columns = new ArrayList<>();
      columns.add(hourValues);
      columns.add(minuteValues);

      ArrayList<String> labels = new ArrayList<>();
      labels.add(mActivity.getApplicationContext().getString(R.string.dh_forms_entry_view_hm_label_hours));
      labels.add(mActivity.getApplicationContext().getString(R.string.dh_forms_entry_view_hm_label_mins));

      mPickerView = PickerView.newInstancePicker(mActivity, columns, labels);
    }
  }

  public void launchDialog(long seconds) {
    String hr = "" + getHours(seconds);
    String min = "" + getMins(seconds);
    ArrayList<String> currentValues = new ArrayList<>();
    currentValues.add(hr);
    currentValues.add(min);

    // The picker is reset to the given value on every launch, while the dialog is created once and
    // shown again on later calls.
    mPickerView.setValues(currentValues);

    if (mDialog == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
      builder.setView(mPickerView);
      builder.setTitle(mQuestion.getQuestionText());

      builder.setPositiveButton(R.string.dh_forms_btn_done, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Picks of "1" and "30" become 5400, which is saved as the answer "5400".
          ArrayList<String> values = mPickerView.getValues();
          setSeconds(values.get(0), values.get(1));
          mQuestionView.setAnswer(mQuestionView.providePrimaryKeyAnswer(String.valueOf(mSeconds)));
          dialog.dismiss();
        }
      });
      builder.setNegativeButton(R.string.dh_forms_btn_cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      mDialog = builder.create();
    }

    mDialog.show();
  }

  public void onClick() {
    launchDialog(mSeconds);
  }

  public void onPostBindView(DhFormsImmutableMap answers) {
    // A non-numeric answer falls back to 0 seconds and shows the both-zero label. An empty answer
    // clears the label but leaves mSeconds at its earlier value, which the next dialog opens with.
    String answer = mQuestionView.getPrimaryKeyAnswer();
    if (!DhUtils.isEmpty(answer)) {
      try {
        mSeconds = Long.parseLong(answer);
      } catch (NumberFormatException e) {
        mSeconds = 0;
      }
      int hours = getHours(mSeconds);
      int mins = getMins(mSeconds);
      setSeconds(String.valueOf(hours), String.valueOf(mins));
    } else {
      setSeconds(null, null);
    }
  }

  public void setupLabel(int hours, int mins) {
    mTvLabel.setText(printTime(mActivity.getApplicationContext(), hours, mins));
  }
}
