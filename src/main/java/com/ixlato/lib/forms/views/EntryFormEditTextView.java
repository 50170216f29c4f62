/*
 * A form question view built around one EditText. createView inflates the layout into this view,
 * finds the field and saves its default background. bindProperties sets the hint, length limit,
 * input type, single-line mode, border and an optional numeric range, then attaches the focus and
 * editor listeners. bindAnswers fills the text and subscribes to edits under the question key.
 * mField is null until createView runs, so createView must be called before either bind method. In
 * this class, range checks run only when the field loses focus, and the helper reports its result
 * through the onRange callbacks, which set or clear the field's error.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.ui.InputFilterMinMax;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseEditTextProperty;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("ViewConstructor")
public class EntryFormEditTextView<T extends BaseEditTextProperty> extends BaseEntryFormQuestionView<T> implements
        InputFilterMinMax.OnValueInvalidListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    //region - - - - - - Members - - - - - -
	protected EditText mField;
	/**
	 * Saved in createView before any border is applied, so that applyBordered(false) can put back
	 * the default background after a bordered bind.
	 */
	protected Drawable mOriginalEditTextBackground;
	/**
	 * Fixed at construction, and this value, not one from the properties, is what bindProperties
	 * hands to applyInputType.
	 */
	protected final int mInputType;
    /**
     * Null when neither bound is configured, in which case onFocusChange does no range check.
     */
    private InputFilterMinMax.Helper mRangeHelper;
    //endregion

    //region - - - - - - Constructors - - - - - -
    public EntryFormEditTextView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerListPublisher, int inputType) {
        super(activity, answerListPublisher);
		this.mInputType = inputType;
    }
    //endregion

    //region - - - - - - Public Methods - - - - - -
	@Override
	public void bindAnswers(DhFormsImmutableMap answers) {
		// Fills the field from the answer stored under the primary key, before the edit
		// subscription is created on the next line.
		mField.setText(getPrimaryKeyAnswer());
		// The subscription is registered through addToDisposable rather than kept in a field of
		// this class.
		addToDisposable(createEditTextSubscription(mField, getKey()));
	}

	@Override
	public void createView(LayoutInflater inflater) {
		// With attachToRoot set to true the inflated views become children of this view, which is
		// why findViewById on this finds the field.
		inflater.inflate(getLayoutResId(), this, true);
		mField = this.<EditText>findViewById(getFieldResId());
		// Must run before applyBordered, which can replace the background.
		mOriginalEditTextBackground = mField.getBackground();
	}

	protected void displayErrorOnEditText(CharSequence error) {
		mField.setError(error);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// The returned boolean tells the TextView whether the action was consumed.
		return DhFormUtils.handleEditorAction(v, actionId, mActivity);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
        DhFormUtils.handleFocusChange(hasFocus, mField);
        // Checks run only on focus loss and only when a range exists. The text is trimmed first,
        // so " 12 " is checked as "12". The return value of isValid is ignored because the outcome
        // arrives through the onRange callbacks.
        if (!hasFocus && this.mRangeHelper != null) {
            this.mRangeHelper.isValid(mField.getText().toString().trim());
        }
	}

    @Override
    public void onRangeErrorClear() {
        // Range callback for a value back inside the range; removes any error shown on the field.
        mField.setError(null);
    }

    @Override
    public void onRangeErrorToHigh(String min, String max) {
        // The too-high messages are built from the trimmed text and the max bound only; the min
        // argument is not used.
        this.displayErrorOnEditText(this.getProperties()
                .getErrorTextRangeErrorToHigh(this.getContext(), mField.getText().toString().trim(), max));
    }

    @Override
    public void onRangeErrorToHighOrEqual(String min, String max) {
        this.displayErrorOnEditText(this.getProperties()
                .getErrorTextRangeErrorToHighOrEqual(this.getContext(), mField.getText().toString().trim(), max));
    }

    @Override
    public void onRangeErrorToLow(String min, String max) {
        // The too-low messages are built from the trimmed text and the min bound only; the max
        // argument is not used.
        this.displayErrorOnEditText(this.getProperties()
                .getErrorTextRangeErrorToLow(this.getContext(), mField.getText().toString().trim(), min));
    }

    @Override
    public void onRangeErrorToLowOrEqual(String min, String max) {
        this.displayErrorOnEditText(this.getProperties()
                .getErrorTextRangeErrorToLowOrEqual(this.getContext(), mField.getText().toString().trim(), min));
    }

    // endregion

    //region - - - - - - Protected Methods - - - - - -
    protected void applyBordered(boolean isBordered) {
		if (isBordered) {
			// The drawable id comes from getBorderDrawable, so subclasses can swap the border
			// without overriding this method.
			mField.setBackground(androidx.core.content.ContextCompat.getDrawable(mActivity, getBorderDrawable()));
		} else {
			mField.setBackground(mOriginalEditTextBackground);
		}
	}
	
	/**
	 * A limit is only added if it is not negative.
	 */
	protected void applyCharacterLimit(int limit) {
		// Existing filters are kept, and the length filter is appended after them.
		List<InputFilter> currentFilters = getCurrentFilters();
		// A limit of 0 still adds a filter and accepts no characters, while a negative limit
		// leaves the filters untouched.
		if (limit >= 0) {
			currentFilters.add(new InputFilter.LengthFilter(limit));
			mField.setFilters(currentFilters.toArray(new InputFilter[currentFilters.size()]));
		}
	}

	protected void applyHint(String hint) {
		mField.setHint(hint);
	}

	protected void applyInputType(int inputType) {
		mField.setInputType(inputType);
	}

    /**
     * Limits a numerical input to a range. Both bounds can be null;
     * when both are null no range check is done.
     *
     * @param min - minimum of the range, can be null
     * @param includeMin - whether the minimum itself is accepted
     * @param max - maximum of the range, can be null
     * @param includeMax - whether the maximum itself is accepted
     */
    protected void applyNumberInputRange(Double min, boolean includeMin, Double max,
            boolean includeMax) {
        // Clearing the helper when both bounds are null stops a range from an earlier bind from
        // still applying.
        if (min == null && max == null) {
            this.mRangeHelper = null;
            return;
        }
        // Either single bound may still be null. This view is the listener that receives the
        // validation results.
        this.mRangeHelper = new InputFilterMinMax.Helper(min, includeMin, max, includeMax, this);
    }

	protected void applySingleLine(boolean isSingleLine) {
		mField.setSingleLine(isSingleLine);
	}

    /**
     * Overridable hook used by applyBordered.
     */
    protected int getBorderDrawable() {
        return R.drawable.dh_form_button_border;
    }

    /**
     * Returns a mutable copy of the filters currently set on the field.
     */
    protected final List<InputFilter> getCurrentFilters() {
        // A new ArrayList is built so that callers can add filters without touching the array the
        // field returned.
        InputFilter[] filters = mField.getFilters();
        if (filters != null) {
            return new ArrayList<InputFilter>(Arrays.asList(filters));
        }
        return new ArrayList<InputFilter>();
    }

    protected int getFieldResId() {
        return R.id.dh_question_view_field;
    }

	protected int getLayoutResId() {
		return R.layout.dh_form_entry_view_field_vertical;
	}

	@Override
	protected void showErrorMessage(String message) {
        // If the message is null or empty, we show our default required message
        displayErrorOnEditText(DhUtils.isEmpty(message) ? getContext().getString(R.string.dh_forms_default_required_text) : message);
		// The shake runs after the error text is set on the field.
		DhFormUtils.performShakeOnView(mActivity, this);
	}
	//endregion

    //region - - - - - - BasePropertiesView Methods - - - - - -
	@SuppressWarnings("unchecked")
	@Override
	public void bindProperties(T properties) {
        // Every apply step writes to mField, so createView must already have run.
        this.applyHint(properties.getHintText());
        this.applyCharacterLimit(properties.getCharacterLimit());
        this.applyInputType(mInputType);
        this.applySingleLine(properties.isSingleLine());
        this.applyBordered(properties.isBordered());
        this.applyNumberInputRange(properties.getRangeMin(),
                properties.includeEqualToMin(),
                properties.getRangeMax(),
                properties.includeEqualToMax());
		// Listeners are attached here, not in createView, so focus and editor handling begin only
		// once the properties are bound.
		mField.setOnFocusChangeListener(this);
		mField.setOnEditorActionListener(this);
	}
	//endregion
}
