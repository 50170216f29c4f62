package com.ixlato.lib.forms;

import android.os.Parcelable;

import androidx.appcompat.app.e_2;

import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;

import e.a.l0.a_2;

import java.util.ArrayList;

/**
 * One form question. EntryFormSerializer.getFormQuestions collects these in page order, then
 * section order.
 */
public interface IEntryFormQuestion extends Parcelable {
    BaseEntryFormQuestionView getQuestionView(e_2 activity, a_2<DhFormsImmutableMap> questionAnswersSubject);

    boolean isRequired();

    void setRequired(boolean required);

    String getQuestionText();

    String getSubtitle();

    String getKey();

    String getApiRepresentationKey();

    String getTypeString();

    /**
     * May be null when no properties class matched the question's type or its properties failed to
     * parse.
     */
    IEntryQuestionProperties getProperties();

    String getRequiredText();

    boolean hasRules();

    ArrayList<DhqlRuleSet> getRules();

    boolean isEditable();
}
