/*
 * Lets a question view edit a duration as minutes and seconds, stored as a total-seconds answer.
 * It uses the same call order as the hours-and-minutes helper: createView for the label,
 * initViewFromProperties to build the picker once, then onPostBindView and onClick. mSeconds holds
 * the current total. The dialog's Done button rebuilds that total from the two picked columns,
 * refreshes the label and writes it through the question view's setAnswer.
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

public class MinutesSecondsHelper {
  private androidx.fragment.app.FragmentActivity mActivity;
  private BaseEntryFormQuestionView mQuestionView;
  private TextView mTvLabel;

  private PickerView mPickerView;
  private AlertDialog mDialog;

  private long mSeconds;
  private IEntryFormQuestion mQuestion;

  public MinutesSecondsHelper(BaseEntryFormQuestionView mQuestionView, IEntryFormQuestion question) {
    this.mActivity = mQuestionView.mActivity;
    this.mQuestionView = mQuestionView;
    this.mQuestion = question;
  }

  private static String formatMins(Context context, int value) {
    return String.format(
        context.getResources().getQuantityString(R.plurals.dh_forms_entry_view_time_pretty_print_minutes, value), value);
  }

  private static String formatSeconds(Context context, int value) {
    return String.format(
        context.getResources().getQuantityString(R.plurals.dh_forms_entry_view_time_pretty_print_seconds, value), value);
  }

  private static String formatTotal(String mins, String secs) {
    return String.format("%s, %s", mins, secs);
  }

  /**
   * When both are zero, both parts are printed and joined by a comma. Otherwise a zero part is
   * dropped, so 3 and 0 print only the minutes, and 0 and 45 print only the seconds.
   */
  public static String getFormattedTime(Context context, int minutes, int seconds) {
    String formattedTime;

    if (minutes == 0 && seconds == 0) {
      String min = formatMins(context, minutes);
      String sec = formatSeconds(context, seconds);
      formattedTime = formatTotal(min, sec);
    } else {
      String min;
      String sec;

      if (minutes > 0) {
        min = formatMins(context, minutes);
      } else {
        min = "";
      }

      if (seconds > 0) {
        sec = formatSeconds(context, seconds);
        if (!min.isEmpty()) {
          formattedTime = formatTotal(min, sec);
        } else {
          formattedTime = sec;
        }
      } else {
        formattedTime = min;
      }
    }

    return formattedTime;
  }

  /**
   * Minutes are not capped at 59: 3725 seconds gives 62 here and 5 from getSeconds.
   */
  public static int getMins(long seconds) {
    return (int) seconds / 60;
  }

  public static int getSeconds(long seconds) {
    return (int) seconds % 60;
  }

  /**
   * Stores the total and relabels, so 2 and 30 give 150 seconds.
   */
  private void setSeconds(int minutes, int seconds) {
    mSeconds = (minutes * 60) + seconds;
    setupLabel(minutes, seconds);
  }

  private void setupLabel(int minutes, int seconds) {
    mTvLabel.setText(getFormattedTime(mActivity.getApplicationContext(), minutes, seconds));
  }

  public void createView(TextView tvLabel) {
    this.mTvLabel = tvLabel;
  }

  /**
   * Built once and reused, with both columns running 0 to 59 and titles taken from string
   * resources.
   */
  public void initViewFromProperties() {
    if (mPickerView == null) {
      ArrayList<String> minuteValues = new ArrayList<>();
      for (int i = 0; i < 60; i++) {
        minuteValues.add("" + i);
      }

      ArrayList<String> secondValues = new ArrayList<>();
      for (int i = 0; i < 60; i++) {
        secondValues.add("" + i);
      }

      ArrayList<ArrayList<String>> columns = new ArrayList<>();
      columns.add(minuteValues);
      columns.add(secondValues);

      ArrayList<String> labels = new ArrayList<>();
      labels.add(mActivity.getApplicationContext().getString(R.string.dh_forms_entry_view_hm_label_minutes));
      labels.add(mActivity.getApplicationContext().getString(R.string.dh_forms_entry_view_hm_label_seconds));

      mPickerView = PickerView.newInstancePicker(mActivity, columns, labels);
    }
  }

  public void launchDialog(long seconds) {
    // Splits the total with getMins and getSeconds, so 150 presets the columns to "2" and "30".
    String min = "" + getMins(seconds);
    String sec = "" + getSeconds(seconds);
    ArrayList<String> currentValues = new ArrayList<>();
    currentValues.add(min);
    currentValues.add(sec);

    mPickerView.setValues(currentValues);

    // The picker is reset on each launch, while the dialog is created once and reused.
    if (mDialog == null) {
      AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
      builder.setView(mPickerView);
      builder.setTitle(mQuestion.getQuestionText());

      builder.setPositiveButton(R.string.dh_forms_btn_done, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          ArrayList<String> values = mPickerView.getValues();
          // Integer.parseInt throws on non-numeric text. The columns built in
          // initViewFromProperties hold only digit strings.
          setSeconds(Integer.parseInt(values.get(0)), Integer.parseInt(values.get(1)));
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
    // clears the label but keeps mSeconds, so the next dialog opens at the earlier value.
    String answer = mQuestionView.getPrimaryKeyAnswer();
    if (!DhUtils.isEmpty(answer)) {
      try {
        mSeconds = Long.parseLong(answer);
      } catch (NumberFormatException e) {
        mSeconds = 0;
      }
      int min = getMins(mSeconds);
      int sec = getSeconds(mSeconds);
      setSeconds(min, sec);
    } else {
      mTvLabel.setText(null);
    }
  }
}
