/*
 * Shows a question that collects no answer: it inflates a fixed text layout and leaves answer and
 * property binding empty.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhQuestionTextOnlyProperties;

import io.reactivex.subjects.BehaviorSubject;

public class EntryFormQuestionTextOnlyView extends BaseEntryFormQuestionView<DhQuestionTextOnlyProperties> {

    public EntryFormQuestionTextOnlyView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answers) {
        super(activity, answers);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        // Inflated with attachToRoot true, so the layout becomes this view's child.
        inflater.inflate(R.layout.dh_form_entry_view_text_only, this, true);
    }

    /**
     * No answer is stored or shown, so there is nothing to bind.
     */
    @Override
    public void bindAnswers(DhFormsImmutableMap answers) { }

    @Override
    public void bindProperties(DhQuestionTextOnlyProperties properties) { }
}
