/*
 * Base view for rounds questions whose input view a subclass supplies through the abstract
 * createInputView. createView inflates the main layout, stores the required marker and orientation
 * container, and adds the input into the editable container. After answers are updated or bound,
 * the title is recolored from the properties' isAnswered check. bindProperties sets the title
 * visibility, orientation, padding and background. The views that createView finds must exist
 * before properties or answers are bound.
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
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;
import com.ixlato.lib.patientlist.R;

import io.reactivex.subjects.BehaviorSubject;

public abstract class RoundsBaseQuestionView<T extends IRoundsBaseRoundsProperties> extends BaseEntryFormQuestionView<T> {
    private LinearLayout orientationContainer;
    private View requiredView;

    public RoundsBaseQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(activity, answersSubject);
    }

    /**
     * An unanswered question gets a title in the missed red color, an answered one the primary
     * text color.
     */
    private void doValidChecks() {
        boolean isAnswered = getProperties().isAnswered(getQuestion());
        TextView textView = this.mTvQuestionTitle;
        // Skipped when the layout has no title view.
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
     * Must return the input view without attaching it, since createView adds it to the container
     * itself.
     */
    protected abstract View createInputView(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToRoot);

    @Override
    public void createView(LayoutInflater layoutInflater) {
        layoutInflater.inflate(getMainLayoutResId(), this, true);
        // Fills the parent's width (-1, MATCH_PARENT) and wraps the content's height (-2,
        // WRAP_CONTENT).
        setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        LinearLayout linearLayout = findViewById(R.id.dh_pl_editable_container);
        this.requiredView = findViewById(R.id.dh_pl_editable_required_view);
        this.orientationContainer = findViewById(R.id.dh_pl_orientation_container);
        // Fails on null if the main layout lacks dh_pl_editable_container.
        linearLayout.addView(createInputView(layoutInflater, linearLayout, false));
    }

    /**
     * Overridable; hideErrorMessage compares against this value.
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
        // 4 is View.INVISIBLE and 8 is View.GONE; a subclass returning a custom layout gets 8.
        DhUtils.setViewVisibility(this.requiredView, false, (getMainLayoutResId() == R.layout.dh_pl_base_editable_view || getMainLayoutResId() == R.layout.dh_pl_base_editable_view_divider) ? 4 : 8);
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
        // Shows the marker only and ignores the message.
        DhUtils.setViewVisibility(this.requiredView, true);
    }

    @Override
    public void bindProperties(T properties) {
        // The title is hidden when the question text is empty.
        DhUtils.setViewVisibility(this.mTvQuestionTitle, !DhUtils.isEmpty(getQuestion().getQuestionText()));
        LinearLayout linearLayout = this.orientationContainer;
        if (linearLayout != null) {
            // 1 is LinearLayout.VERTICAL and 0 is HORIZONTAL.
            linearLayout.setOrientation(properties.isVertical() ? 1 : 0);
        }
        TextView textView = this.mTvQuestionTitle;
        if (textView != null) {
            int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.dh_padding_default);
            // Side-by-side layouts drop the bottom padding under the title.
            if (!properties.isVertical()) {
                dimensionPixelOffset = 0;
            }
            textView.setPadding(0, 0, 0, dimensionPixelOffset);
        }
        // Only editable questions get the selectable-item background; others have it cleared.
        if (getQuestion().isEditable()) {
            setBackground(DhUtils.getDrawableFromAttrs(getContext(), R.attr.selectableItemBackground));
        } else {
            setBackground(null);
        }
    }
}
