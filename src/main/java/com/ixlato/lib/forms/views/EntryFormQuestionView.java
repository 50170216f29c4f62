/*
 * Declares the contract for one form question's view, generic in its properties type T. Its
 * methods fall into groups: creating the view and binding it to a question, its properties and its
 * answers, then unbinding; getting, setting and reacting to changed answers as
 * DhFormsImmutableMap; validation, where the caller chooses whether errors show; and forwarding
 * activity and permission results.
 */
package com.ixlato.lib.forms.views;

import android.content.Intent;
import android.view.LayoutInflater;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.IEntryQuestionProperties;

/**
 * The view of one form question: binds the question and its answers, and reports answer changes.
 */
public interface EntryFormQuestionView<T extends IEntryQuestionProperties> {
    void bindView(IEntryFormQuestion question, DhFormsImmutableMap answers);

    DhFormsImmutableMap getAnswer();

    String getKey();

    T getProperties();

    IEntryFormQuestion getQuestion();

    int getRequestCode();

    boolean isValid(boolean showError);

    void setAnswer(DhFormsImmutableMap newAnswer);

    void unBindView();

    void bindAnswers(DhFormsImmutableMap answersIn);

    void bindProperties(T properties);

    void createView(LayoutInflater inflater);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onAnswerChanged(DhFormsImmutableMap updatedAnswer);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
