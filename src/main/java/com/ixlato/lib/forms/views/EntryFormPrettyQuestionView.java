/*
 * Display-only question showing a title, subtitle, description and description body, each hidden
 * when its text is empty. It stores no answer, so bindAnswers does nothing. createView must find
 * the three extra text views before bindProperties fills them.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhPrettyQuestionProperties;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class EntryFormPrettyQuestionView
        extends BaseEntryFormQuestionView<DhPrettyQuestionProperties> {

    /**
     * These three views are filled only from the properties and are never tied to an answer.
     */
    protected TextView mTvSubtitle;
    protected TextView mTvDescription;
    protected TextView mTvDescriptionBody;

    public EntryFormPrettyQuestionView(AppCompatActivity activity,
            BehaviorSubject<DhFormsImmutableMap> formAnswerStream) {
        super(activity, formAnswerStream);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_view_pretty_question, this, true);
        mTvSubtitle = findViewById(R.id.dh_form_tv_question_text_subtitle);
        mTvDescription = findViewById(R.id.dh_form_tv_question_text_description);
        mTvDescriptionBody = findViewById(R.id.dh_form_tv_question_text_description_body);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap immutableMap) {
        // No Op
    }

    @Override
    public void bindProperties(DhPrettyQuestionProperties properties) {
        // The inherited title view is hidden when the question text is empty.
        DhUtils.setViewVisibility(mTvQuestionTitle, !DhUtils.isEmpty(getQuestion().getQuestionText()));

        // Each text is set even when empty and its view's visibility then follows it, so blank
        // parts are hidden rather than shown as empty space holders.
        String subtitleText = properties.getSubtitle();
        mTvSubtitle.setText(subtitleText);
        DhUtils.setViewVisibility(mTvSubtitle, !DhUtils.isEmpty(subtitleText));

        String description = properties.getDescription();
        mTvDescription.setText(description);
        DhUtils.setViewVisibility(mTvDescription, !DhUtils.isEmpty(description));

        String descriptionBody = properties.getDescriptionBody();
        mTvDescriptionBody.setText(descriptionBody);
        DhUtils.setViewVisibility(mTvDescriptionBody, !DhUtils.isEmpty(descriptionBody));
    }
}
