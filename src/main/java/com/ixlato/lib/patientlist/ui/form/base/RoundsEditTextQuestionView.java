/*
 * Shows a form question as a title above or beside an EditText, with a required marker, and
 * colours the title by whether the bound properties count the question as answered. createView
 * inflates the main layout, looks up the title container, required marker and orientation
 * container, and appends the EditText built by createInputView. bindProperties then sets the
 * orientation, the title padding and a clickable background from the properties. The answered
 * check reruns after answers are bound and after every answer update, so the title colour follows
 * the latest answers. Tapping the row on an editable question focuses the field and opens the
 * keyboard.
 */
package com.ixlato.lib.patientlist.ui.form.base;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.views.EntryFormEditTextView;
import com.ixlato.lib.patientlist.R;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class RoundsEditTextQuestionView<T extends BaseRoundsTextInputProperty> extends EntryFormEditTextView<T> implements
        View.OnClickListener {

    /**
     * Looked up in createView and may be null when the main layout has no orientation container,
     * which bindProperties checks before using it.
     */
    private LinearLayout orientationContainer;

    private View requiredView;

    public RoundsEditTextQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answers, int inputType) {
        super(activity, answers, inputType);
    }

    /**
     * Asks the properties whether the current question is answered and switches the title between
     * the primary text colour and the missed red. It runs after binding and after every answer
     * update.
     */
    private void doValidChecks() {

        boolean valid = getProperties().isAnswered(getQuestion());

        if (mTvQuestionTitle != null) {

            if (valid) {

                mTvQuestionTitle.setTextColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.dh_text_color_primary));

            } else {

                mTvQuestionTitle.setTextColor(androidx.core.content.ContextCompat.getColor(mActivity, R.color.dh_pl_missed_red));
            }
        }

        isValid(!valid);
    }

    /**
     * Apply border.
     *
     * @param bordered the bordered
     */
    @Override
    protected void applyBordered(boolean bordered) {

        super.applyBordered(bordered);

        // Bordered fields get the small padding on all four sides so the text clears the border
        // drawable; unbordered fields sit flush with zero padding.
        if (bordered) {

            int padding = getResources().getDimensionPixelOffset(R.dimen.dh_padding_small);
            mField.setPadding(padding, padding, padding, padding);

        } else {

            //
            // No padding
            //
            mField.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void applySingleLine(boolean singleLine) {

        super.applySingleLine(singleLine);

        // A single-line field centres its text vertically in one line. A multi-line field shows at
        // least four lines with text starting at the top-left, so an empty box still reads as a
        // text area.
        if (singleLine) {

            //
            // Set min lines to 1
            //
            mField.setMinLines(1);
            mField.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

        } else {

            //
            // Set min lines to 4
            //
            mField.setMinLines(4);
            mField.setGravity(Gravity.START | Gravity.TOP);
        }
    }

    /**
     * Stores the field's background in mOriginalEditTextBackground before any border is applied.
     * createView passes attachToRoot false, so the parent only supplies layout params and the
     * field is added separately.
     */
    protected View createInputView(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {

        mField = (EditText) inflater.inflate(R.layout.dh_pl_cb_cpt_edit_edit_text_question, parent, attachToRoot);
        mOriginalEditTextBackground = mField.getBackground();
        return mField;
    }

    @Override
    public void createView(LayoutInflater inflater) {

        // attachToRoot true inflates the main layout straight into this view. The input view is
        // added to the editable container by hand, so it sits inside that container and is added
        // only once.
        inflater.inflate(getMainLayoutResId(), this, true);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        LinearLayout container = findViewById(R.id.dh_pl_editable_container);
        requiredView = findViewById(R.id.dh_pl_editable_required_view);
        orientationContainer = findViewById(R.id.dh_pl_orientation_container);
        container.addView(createInputView(inflater, container, false));
        setOnClickListener(this);
    }

    @Override
    protected int getBorderDrawable() {
        return R.drawable.dh_pl_bordered_box;
    }

    protected int getMainLayoutResId() {
        return R.layout.dh_pl_base_editable_view_divider;
    }

    @Override
    protected int getQuestionTitleResId() {
        return R.id.dh_pl_editable_title;
    }

    @Override
    protected void hideErrorMessage() {
        // With either base editable layout the marker is hidden as INVISIBLE, which keeps its
        // space so the row does not shift when it reappears. Any other layout a subclass returns
        // from getMainLayoutResId collapses the marker with GONE.
        DhUtils.setViewVisibility(requiredView, false, getMainLayoutResId() == R.layout.dh_pl_base_editable_view ||
                getMainLayoutResId() == R.layout.dh_pl_base_editable_view_divider ? View.INVISIBLE : View.GONE);
    }

    @Override
    protected void onAnswersUpdated(DhFormsImmutableMap answers) {
        super.onAnswersUpdated(answers);
        doValidChecks();

    }

    @Override
    public void onClick(View v) {
        IEntryFormQuestion question = getQuestion();
        // Taps do nothing when there is no question or the question is read-only, so the keyboard
        // never opens for a field that cannot be edited.
        if (question != null && question.isEditable()) {
            mField.requestFocus();
            DhUtils.openKeyboard(v.getContext());
        }
    }

    @Override
    protected void onPostBindAnswers(DhFormsImmutableMap answers) {
        super.onPostBindAnswers(answers);
        doValidChecks();
    }

    @Override
    protected void showErrorMessage(String errorMessage) {
        // The message text is ignored; only the required marker is shown.
        DhUtils.setViewVisibility(requiredView, true);
    }

    @Override
    public void bindProperties(T properties) {

        super.bindProperties(properties);

        //
        // Hide question title if its empty
        //
        DhUtils.setViewVisibility(mTvQuestionTitle, !DhUtils.isEmpty(getQuestion().getQuestionText()));
        
        if (orientationContainer != null) {

            //
            //Apply horizontal or vertical
            //
            orientationContainer.setOrientation(properties.isVertical() ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        }

        if (mTvQuestionTitle != null) {

            //
            // Set 0 padding if the orientation is horizontal
            //
            int padding = getResources().getDimensionPixelOffset(R.dimen.dh_padding_default);
            // In a vertical layout the title gets the default padding below it to separate it from
            // the field. In a horizontal layout the title sits beside the field, so its bottom
            // padding is zero.
            mTvQuestionTitle.setPadding(0, 0, 0, properties.isVertical() ? padding : 0);
        }

        // Editable questions get the theme's selectableItemBackground so the row shows touch
        // feedback; read-only rows have their background removed.
        if (getQuestion().isEditable()) {

            //
            // Add clickable background
            //
            setBackground(DhUtils.getDrawableFromAttrs(getContext(), R.attr.selectableItemBackground));

        } else {

            //
            // Remove background
            //
            setBackground(null);
        }


    }
}
