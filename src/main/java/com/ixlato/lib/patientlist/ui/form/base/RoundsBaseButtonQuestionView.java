/*
 * Base view for rounds questions where the whole row is the click target. createView inflates a
 * main layout with a title, a required marker and an orientation container, then adds the input
 * view from createInputView into the editable container. After answers are updated or bound, the
 * title is recolored according to the properties' isAnswered check. bindProperties sets the
 * orientation, the title padding and the background. createView must run first, since the later
 * methods use the views it looks up.
 */
package com.ixlato.lib.patientlist.ui.form.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormButtonQuestionView;
import com.ixlato.lib.patientlist.R;

import io.reactivex.subjects.BehaviorSubject;

public abstract class RoundsBaseButtonQuestionView<T extends IRoundsBaseRoundsProperties> extends BaseEntryFormButtonQuestionView<T> {
    private LinearLayout orientationContainer;
    private View requiredView;

    public RoundsBaseButtonQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(activity, answersSubject);
    }

    /**
     * The title turns the missed red color when the question is unanswered and the primary text
     * color when it is answered.
     */
    private void doValidChecks() {
        boolean isAnswered = getProperties().isAnswered(getQuestion());
        TextView textView = this.mTvQuestionTitle;
        // The title can be null when the layout lacks it, so coloring is skipped.
        if (textView != null) {
            if (isAnswered) {
                textView.setTextColor(androidx.core.content.ContextCompat.getColor(this.mActivity, R.color.dh_text_color_primary));
            } else {
                textView.setTextColor(androidx.core.content.ContextCompat.getColor(this.mActivity, R.color.dh_pl_missed_red));
            }
        }
        isValid(!isAnswered);
    }

    /**
     * Default input uses the shared button layout; mTvLabel, a field of the superclass, is looked
     * up inside it. Subclasses may override this to supply another input.
     */
    protected View createInputView(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot) {
        View inflate = layoutInflater.inflate(R.layout.dh_pl_cb_cpt_button_question, viewGroup, attachToRoot);
        this.mTvLabel = inflate.findViewById(R.id.cb_cpt_edit_tv_label);
        return inflate;
    }

    @Override
    public void createView(LayoutInflater layoutInflater) {
        layoutInflater.inflate(getMainLayoutResId(), this, true);
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height.
        setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        LinearLayout linearLayout = findViewById(R.id.dh_pl_editable_container);
        this.requiredView = findViewById(R.id.dh_pl_editable_required_view);
        this.orientationContainer = findViewById(R.id.dh_pl_orientation_container);
        // The main layout must contain dh_pl_editable_container, or addView fails on null;
        // attachToRoot false makes inflate return the input itself, which is then added here.
        linearLayout.addView(createInputView(layoutInflater, linearLayout, false));
    }

    /**
     * Subclasses may return another layout; hideErrorMessage checks this value to choose how the
     * marker hides.
     */
    protected int getMainLayoutResId() {
        return R.layout.dh_pl_base_editable_view_divider;
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_pl_editable_title;
    }

    // The default layouts keep the space of the required marker (INVISIBLE), others collapse it (GONE).
    @Override
    protected void hideErrorMessage() {
        // 4 is View.INVISIBLE and 8 is View.GONE; with the default layout this picks 4.
        boolean keepsSpace = getMainLayoutResId() == R.layout.dh_pl_base_editable_view || getMainLayoutResId() == R.layout.dh_pl_base_editable_view_divider;
        View view = this.requiredView;
        DhUtils.setViewVisibility(view, false, keepsSpace ? 4 : 8);
    }

    @Override
    protected void onAnswersUpdated(DhFormsImmutableMap answers) {
        super.onAnswersUpdated(answers);
        doValidChecks();
    }

    @Override
    protected void onPostBindAnswers(DhFormsImmutableMap answers) {
        super.onPostBindAnswers(answers);
        doValidChecks();
    }

    @Override
    protected void showErrorMessage(String message) {
        // Only the marker is shown; the message text is not displayed.
        DhUtils.setViewVisibility(this.requiredView, true);
    }

    @Override
    public void bindProperties(T properties) {
        // The title is hidden when the question has no text.
        DhUtils.setViewVisibility(this.mTvQuestionTitle, !DhUtils.isEmpty(getQuestion().getQuestionText()));
        LinearLayout linearLayout = this.orientationContainer;
        if (linearLayout != null) {
            // 1 is LinearLayout.VERTICAL and 0 is HORIZONTAL.
            linearLayout.setOrientation(properties.isVertical() ? 1 : 0);
        }
        TextView textView = this.mTvQuestionTitle;
        if (textView != null) {
            int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.dh_padding_default);
            // Only a vertical layout keeps the default bottom padding under the title; a
            // horizontal one sets it to 0, because the input sits beside the title.
            if (!properties.isVertical()) {
                dimensionPixelOffset = 0;
            }
            textView.setPadding(0, 0, 0, dimensionPixelOffset);
        }
        // Editable questions get the theme's selectable-item background as touch feedback;
        // non-editable ones have their background cleared.
        if (getQuestion().isEditable()) {
            setBackground(DhUtils.getDrawableFromAttrs(getContext(), R.attr.selectableItemBackground));
        } else {
            setBackground(null);
        }
    }

    @Override
    protected View getClickableView() {
        // Returns the whole row, so a tap anywhere on it counts as a click.
        return this;
    }
}
