/*
 * Renders a form question as a SeekBar scale with end labels, a live hint and a gradient track,
 * where progress runs from 0 to the high scale value minus the low one. createView inflates the
 * layout and finds the views, so it must run before bindProperties fills them. bindAnswers either
 * restores a stored answer or applies the default position, and both paths post a runnable 20 ms
 * later that attaches the listener and sets progress. Each progress change then refreshes the hint
 * and stores progress plus one as the primary answer through setAnswer.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhBaseSliderProperties;

import io.reactivex.subjects.BehaviorSubject;

import java.util.List;

@SuppressLint("ViewConstructor")
public class EntryFormSliderView extends BaseEntryFormQuestionView<DhBaseSliderProperties>
    implements SeekBar.OnSeekBarChangeListener {

  protected SeekBar mSeekBar;
  protected TextView mTvMaxState;
  protected TextView mTvMaxNumber;
  protected TextView mTvMinNumber;
  protected TextView mTvMinState;
  protected TextView mTvCurrentState;
  protected TextView mTvCurrentNumber;
  protected TextView mTvDash;

  protected int mMinValue;
  protected int mMaxValue;

  protected List<String> mColors;

  protected List<String> mTextValues;

  protected int mValue;

  public EntryFormSliderView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> listener) {
    super(activity, listener);
  }

  /**
   * Returns -1 for empty or non-numeric text, so "7" gives 7 while "abc" gives -1.
   */
  public static int getIntValueFromString(String value) {
    try {
      if (!DhUtils.isEmpty(value)) {
        return Integer.parseInt(value);
      }
    } catch (NumberFormatException e) {
    }
    return -1;
  }

  @Override
  public void bindProperties(DhBaseSliderProperties questionProperties) {

    mColors = questionProperties.getColors();
    mTextValues = questionProperties.getText();

    String maxText = questionProperties.getHighScale();
    String minText = questionProperties.getLowScale();

    mTvMaxNumber.setText(maxText);
    mTvMinNumber.setText(minText);

    mMaxValue = getIntValueFromString(questionProperties.getHighScale());
    mMinValue = getIntValueFromString(questionProperties.getLowScale());

    // Progress is zero-based and offset by the low value only when displayed: a scale of "1" to
    // "10" gives a max of 9, and progress 3 shows as 4.
    mSeekBar.setMax(mMaxValue - mMinValue);

    // The first and last text entries label the two ends, and mTextValues also needs one entry per
    // progress value because makeHintText indexes it by progress.
    mTvMinState.setText(getEndStateStrings(mTextValues.get(0)));
    mTvMaxState.setText(getEndStateStrings(mTextValues.get(mTextValues.size() - 1)));

    String start = mColors.get(0);
    String end = mColors.get(mColors.size() - 1);
    // Middle is the middle of the colors array.
    String middle = mColors.get(mColors.size() / 2);
    // Color.parseColor throws IllegalArgumentException on strings it can't parse. With five colors
    // the stops are indexes 0, 2 and 4, and with four they are 0, 2 and 3.
    int[] gradientColors = {Color.parseColor(start), Color.parseColor(middle), Color.parseColor(end)};

    GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors);
    gradientDrawable.setCornerRadius(getResources().getDimension(R.dimen.dh_forms_slider_gradient_radius));

    LayerDrawable layerDrawable =
        (LayerDrawable) androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.dh_forms_slider_progress_drawable);
    layerDrawable.setDrawableByLayerId(android.R.id.background, gradientDrawable);

    mSeekBar.setProgressDrawable(layerDrawable);

    // set text colors
    mTvMaxNumber.setTextColor(Color.parseColor(end));
    mTvMinNumber.setTextColor(Color.parseColor(start));
  }

  @Override
  public void bindAnswers(DhFormsImmutableMap answers) {
    // Detached first so that a progress change before the posted runnable runs does not reach
    // onProgressChanged and overwrite the stored answer.
    mSeekBar.setOnSeekBarChangeListener(null);

    final String answer = getPrimaryKeyAnswer();
    if (!DhUtils.isEmpty(answer)) {
      postDelayed(new Runnable() {
        @Override
        public void run() {
          // Stored answers are one-based, so "4" restores progress 3.
          int value = getSliderValueFromAnswer(answer);
          // Answers below 1 leave the listener detached and the progress and hint untouched. A
          // stored "0" gives -1 and unparsable text gives -2.
          if (value >= 0) {
            mSeekBar.setOnSeekBarChangeListener(getSeekListener());
            mSeekBar.setProgress(value);
            // Called directly because SeekBar.setProgress notifies the listener only when progress
            // actually changes, so the hint would stay stale if the restored value matched the
            // current one.
            makeHintText(value);
          }
        }
      }, 20);
    } else {
      setupDefaultPosition();
    }
  }

  @Override
  public void createView(LayoutInflater inflater) {
    inflater.inflate(getViewLayoutId(), this, true);
    onPostCreateView();
  }

  /**
   * Splits on whitespace and starts a new line for each word longer than two characters, except
   * the first word. A word of one or two characters is held and joined to the next word, or to the
   * current line when it is last. "Not at all happy" becomes "Not", "at all" and "happy" on three
   * lines.
   */
  public String getEndStateStrings(String endState) {
    String[] strings = endState.trim().split("\\s+");
    String finalString = "";
    String tempString = null;
    for (int i = 0; i < strings.length; i++) {
      String string = strings[i];
      if (string.length() <= 2) {
        if (!DhUtils.isEmpty(tempString)) {
          string = tempString + " " + string;
        }
        if (i != strings.length - 1) {
          tempString = string;
          continue;
        } else {
          finalString += " " + string;
        }
      } else if (i != 0) {
        if (!DhUtils.isEmpty(tempString)) {
          finalString += "\n" + tempString + " " + string;
        } else {
          finalString += "\n" + string;
        }
      } else {
        finalString += string;
      }
      tempString = null;
    }
    return finalString.trim();
  }

  protected int getViewLayoutId() {
    return R.layout.dh_form_entry_view_slider;
  }

  /**
   * With a low value of 1, progress 3 shows text entry 3 and the number 4.
   */
  protected void makeHintText(int number) {
    mTvCurrentState.setText(mTextValues.get(number));
    int displayNumber = mMinValue + number;
    mTvCurrentNumber.setText(String.valueOf(displayNumber));
  }

  /**
   * bindProperties and makeHintText dereference these fields, so this lookup has to run before
   * either.
   */
  protected void onPostCreateView() {
    mSeekBar = findViewById(R.id.dh_form_entry_slider_seek_bar);

    mTvCurrentState = findViewById(R.id.dh_form_entry_slider_tv_current_state);
    mTvCurrentNumber = findViewById(R.id.dh_form_entry_slider_tv_current_number);

    mTvMaxState = findViewById(R.id.dh_form_entry_slider_tv_max_state);
    mTvMaxNumber = findViewById(R.id.dh_form_entry_slider_tv_max_number);

    mTvMinState = findViewById(R.id.dh_form_entry_slider_tv_min_state);
    mTvMinNumber = findViewById(R.id.dh_form_entry_slider_tv_min_number);

    mTvDash = findViewById(R.id.dh_form_entry_slider_tv_current_dash);
  }

  public SeekBar.OnSeekBarChangeListener getSeekListener() {
    return this;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    mValue = progress;
    makeHintText(mValue);
    setAnswer(providePrimaryKeyAnswer(getAnswerFromSlider()));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  /**
   * Method used to stage the slider to the defaulted position
   */
  public void setupDefaultPosition() {
    final DhBaseSliderProperties properties = getProperties();
    // The default position is one-based: 3 becomes progress 2, and 0 or below clamps to progress
    // 0.
    final int defaultProgress =
        (properties.getDefaultPosition() - 1) < 0 ? 0 : properties.getDefaultPosition() - 1;
    postDelayed(new Runnable() {
      @Override
      public void run() {
        mSeekBar.setOnSeekBarChangeListener(getSeekListener());
        // Moving to 1 first makes the next call a real change, so a default of 0 on a bar already
        // at 0 still reaches onProgressChanged and records the default as the answer.
        mSeekBar.setProgress(1);
        mSeekBar.setProgress(defaultProgress);
        makeHintText(defaultProgress);
      }
    }, 20);
  }

  private String getAnswerFromSlider() {
    // Answers are one-based and ignore the low value: progress 0 is saved as "1".
    return String.valueOf(mSeekBar.getProgress() + 1);
  }

  private int getSliderValueFromAnswer(String answer) {
    int value = getIntValueFromString(answer);
    return value - 1;
  }
}
