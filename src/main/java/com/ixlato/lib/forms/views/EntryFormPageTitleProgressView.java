/*
 * Shows a page header with a progress caption and a segmented bar, plus the question title and a
 * divider when the question has text. It holds no answer, so bindAnswers does nothing. setProgress
 * is called from outside and needs createView to have found the views first.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhEntryFormPageTitleProperties;
import com.ixlato.lib.forms.ui.views.SegmentedProgressView;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class EntryFormPageTitleProgressView
        extends BaseEntryFormQuestionView<DhEntryFormPageTitleProperties> {

    private TextView tvProgressTitle;
    private SegmentedProgressView progressView;
    private View divider;

    public EntryFormPageTitleProgressView(AppCompatActivity activity,
            BehaviorSubject<DhFormsImmutableMap> formAnswerStream) {
        super(activity, formAnswerStream);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_view_page_title_progress, this, true);
        tvProgressTitle = findViewById(R.id.dh_form_progress_header_tv_title);
        progressView = findViewById(R.id.dh_form_progress_header_progress_bar);
        divider = findViewById(R.id.dh_form_progress_header_title_divider);
    }

    public void setProgress(int current, int max) {

        // The caption is formatted from a string resource with current and max; for example, 2 and
        // 5 fill its two placeholders.
        tvProgressTitle.setText(getContext().getString(R.string.dh_forms_question_progress, current, max));

        // The segment count and the maximum both equal max, so each step fills exactly one
        // segment.
        progressView.setNumberOfSegments(max);
        progressView.setMax(max);
        progressView.setProgressSegmented(current);

        // A single-step form hides the caption and bar. Nothing here shows them again, so a later
        // call with a larger max leaves them hidden.
        if (max == 1) {
            tvProgressTitle.setVisibility(GONE);
            progressView.setVisibility(GONE);
        }
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap immutableMap) {
        //no op
    }

    @Override
    public void bindProperties(DhEntryFormPageTitleProperties properties) {
        // The title and divider share one visibility, so the divider never appears under a missing
        // title.
        boolean questionExists = !DhUtils.isEmpty(getQuestion().getQuestionText());
        DhUtils.setViewVisibility(mTvQuestionTitle, questionExists);
        DhUtils.setViewVisibility(divider, questionExists);
    }
}
