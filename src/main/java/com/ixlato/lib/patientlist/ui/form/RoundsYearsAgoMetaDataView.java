/*
 * Shows the age of a timestamp answer as the text of a single TextView. Whenever answers change,
 * it looks up the value under the property's date key, parses it as seconds, converts it to
 * milliseconds and formats it with DhPatientListRecyclerUtil.getAge; the property's placeholder
 * becomes the hint shown while the text is empty. It writes no answers back.
 */
package com.ixlato.lib.patientlist.ui.form;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.patientlist.DhPatientListUtils;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.ui.form.base.RoundsBaseQuestionView;
import com.ixlato.lib.patientlist.ui.recycleritems.DhPatientListRecyclerUtil;

import io.reactivex.subjects.BehaviorSubject;

public class RoundsYearsAgoMetaDataView extends RoundsBaseQuestionView<RoundsYearsAgoMetaDataProperty> {
    private TextView mTvLabel;

    public RoundsYearsAgoMetaDataView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(activity, answersSubject);
    }

    // The value is a timestamp in seconds; unparsable values yield an empty string.
    private String getYearsAgo(String seconds) {
        try {
            // Null or empty values skip parsing; a non-numeric string throws
            // NumberFormatException, and any exception from the formatting is caught too, so each
            // of these cases falls through to the empty string.
            if (!DhUtils.isEmpty(seconds)) {
                return DhPatientListRecyclerUtil.getAge(DhPatientListUtils.secToMillis(Long.valueOf(Long.parseLong(seconds))), false);
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    @Override
    protected View createInputView(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        // The layout's root must be a TextView because of the cast; createView passes attachToRoot
        // false, so inflate returns that root rather than the parent.
        TextView textView = (TextView) layoutInflater.inflate(R.layout.dh_pl_cb_cpt_button_question, viewGroup, attachToRoot);
        this.mTvLabel = textView;
        return textView;
    }

    @Override
    public void onAnswerChanged(DhFormsImmutableMap answers) {
        super.onAnswerChanged(answers);
        // mTvLabel is only set in createInputView, so createView must run before answers arrive or
        // this line fails on null.
        this.mTvLabel.setText(getYearsAgo(answers.get(getProperties().getDateKey())));
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap answers) {
    }

    @Override
    public void bindProperties(RoundsYearsAgoMetaDataProperty property) {
        super.bindProperties(property);
        this.mTvLabel.setHint(property.getPlaceholder());
    }
}
