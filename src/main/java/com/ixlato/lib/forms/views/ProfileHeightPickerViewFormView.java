/*
 * Profile row that shows a height as feet and inches and edits it in a dialog. Feet are stored
 * under the question's primary key, and inches are stored under the inches key from the
 * properties. Both strings are cached in fields so the dialog opens with the current values and
 * the label can be rebuilt after each change.
 */
package com.ixlato.lib.forms.views;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.ProfileHeightProperty;

import io.reactivex.subjects.BehaviorSubject;

import java.util.HashMap;
import java.util.Map;

public class ProfileHeightPickerViewFormView extends ProfileBaseButtonFormView<ProfileHeightProperty> implements CcDialogHeightPicker.OnHeightSetListener {

    public static final String TAG = "ProfileHeightPickerViewFormView";

    private String mFeetStr;
    private String mInchesStr;

    public ProfileHeightPickerViewFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        super(activity, answerSubject);
    }

    /**
     * Returns null when both parts are empty so the label falls back to its hint; a single missing
     * part shows as zero, so "5" and "" give "5ft 0in".
     */
    private String getDisplayHeight(String feetStr, String inchesStr) {
        if (TextUtils.isEmpty(feetStr) && TextUtils.isEmpty(inchesStr)) {
            return null;
        }
        return (TextUtils.isEmpty(feetStr) ? "0" : feetStr) + "ft " +
                (TextUtils.isEmpty(inchesStr) ? "0" : inchesStr) + "in";
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap profileAnswers) {
        // get values from primary and inches keys
        mFeetStr = getPrimaryKeyAnswer();
        mInchesStr = getKeyAnswer(getProperties().getInchesKey());
        mTvLabel.setText(getDisplayHeight(mFeetStr, mInchesStr));
    }

    @Override
    public void onHeightSet(String feetStr, String inchesStr) {
        mFeetStr = feetStr;
        mInchesStr = inchesStr;

        Map<String, String> answers = new HashMap<>();
        answers.put(getKey(), mFeetStr);
        String inchesKey = getProperties().getInchesKey();

        // An empty inches value from the dialog keeps the inches answer already stored, so setting
        // only feet does not clear inches; the cached field is updated to match.
        if (TextUtils.isEmpty(mInchesStr)) {
            // keep the previously stored inches answer
            mInchesStr = super.getAnswer().get(inchesKey);
            answers.put(inchesKey, mInchesStr);
        } else {
            answers.put(inchesKey, mInchesStr);
        }
        setAnswer(new DhFormsImmutableMap(answers));
        mTvLabel.setText(getDisplayHeight(mFeetStr, mInchesStr));
    }

    @Override
    public void bindProperties(ProfileHeightProperty properties) {
        mTvLabel.setHint(properties.getPlaceholder());
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, ProfileHeightProperty properties) {
        // The dialog reports back through onHeightSet because this view is passed as its listener.
        CcDialogHeightPicker.newInstance(getQuestion().getQuestionText(), mFeetStr, mInchesStr, this)
                .show(mActivity.getSupportFragmentManager(), TAG + '_' + CcDialogHeightPicker.TAG);
    }
}
