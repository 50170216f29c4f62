/*
 * Question view for types that need no input. It inflates nothing and ignores both answers and
 * properties, so it never sets or changes the question's answer.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.DhDefaultProperties;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Has no exposed views.
 */
@SuppressLint("ViewConstructor")
public class EntryFormDefaultView extends BaseEntryFormQuestionView<DhDefaultProperties> {
    /**
     * Only hands its arguments to the base view; there is no state of its own to set up.
     */
    public EntryFormDefaultView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersProvider) {
        super(activity, answersProvider);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap dhFormsImmutableMap) {

    }

    @Override
    public void bindProperties(DhDefaultProperties properties) {
        
    }

    @Override
    public void createView(LayoutInflater inflater) {
    }
}
