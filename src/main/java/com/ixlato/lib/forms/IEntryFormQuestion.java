/*
 * Contract for one question in a form: its texts, key, type and properties, whether it must be
 * answered, its rule sets, and a way to build its view from an activity and a subject of answers.
 * It extends Parcelable so questions can be passed between Android components.
 */
package com.ixlato.lib.forms;

import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;

public interface IEntryFormQuestion extends Parcelable {
    BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> questionAnswersSubject);

    boolean isRequired();

    void setRequired(boolean required);

    String getQuestionText();

    String getSubtitle();

    String getKey();

    String getApiRepresentationKey();

    String getTypeString();

    IEntryQuestionProperties getProperties();

    String getRequiredText();

    boolean hasRules();

    ArrayList<DhqlRuleSet> getRules();

    boolean isEditable();
}
