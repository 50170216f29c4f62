package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;

import androidx.appcompat.app.e_2;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.properties.DhDefaultProperties;

import e.a.l0.a_2;

/**
 * Has no exposed views.
 */
@SuppressLint("ViewConstructor")
public class EntryFormDefaultView extends BaseEntryFormQuestionView<DhDefaultProperties> {
    public EntryFormDefaultView(e_2 activity, a_2<DhFormsImmutableMap> answersProvider) {
        super(activity, answersProvider);
    }

    /**
     * Nothing to restore. This view never sets an answer.
     */
    @Override
    public void bindAnswers(DhFormsImmutableMap dhFormsImmutableMap) {

    }

    @Override
    public void bindProperties(DhDefaultProperties properties) {
        
    }

    /**
     * Inflates no layout, so the view stays empty.
     */
    @Override
    public void createView(LayoutInflater inflater) {
    }
}
