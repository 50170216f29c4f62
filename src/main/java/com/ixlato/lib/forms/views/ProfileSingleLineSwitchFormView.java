/*
 * Profile question answered by an on/off switch, with the answer stored under the primary key as
 * "true" or "false". Each change to the checked state writes the answer directly through
 * onCheckedChanged.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.ProfileSingleLineSwitchProperty;

import io.reactivex.subjects.BehaviorSubject;

public class ProfileSingleLineSwitchFormView extends BaseEntryFormQuestionView<ProfileSingleLineSwitchProperty> implements CompoundButton.OnCheckedChangeListener {
    private SwitchCompat mSwitch;

    public ProfileSingleLineSwitchFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        super(activity, answerSubject);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap profileAnswers) {
        // The listener is detached while the stored answer is applied, so binding does not save
        // the value back as a new answer. Any stored value other than "true" in any letter case
        // shows as off.
        mSwitch.setOnCheckedChangeListener(null);
        mSwitch.setChecked(Boolean.parseBoolean(getPrimaryKeyAnswer()));
        mSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_view_profile_switch, this, true);
        mSwitch = findViewById(R.id.dh_form_profile_switch);
        // With state saving off, the checked state comes only from the bound answer.
        mSwitch.setSaveEnabled(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        setAnswer(providePrimaryKeyAnswer(String.valueOf(isChecked)));
    }

    @Override
    public void bindProperties(ProfileSingleLineSwitchProperty properties) {
        // nothing to do
    }
}
