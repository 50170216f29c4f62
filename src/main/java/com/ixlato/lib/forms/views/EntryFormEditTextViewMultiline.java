/*
 * A variant of the edit-text question view for multi-line text. It ignores the configured input
 * type and single-line flag and sets its own keyboard options on the field in their place.
 * Everything else is inherited.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseEditTextProperty;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class EntryFormEditTextViewMultiline<T extends BaseEditTextProperty> extends EntryFormEditTextView<T> {

    //region - - - - - - Constructors - - - - - -
    public EntryFormEditTextViewMultiline(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerListPublisher, int inputType) {
        super(activity, answerListPublisher, inputType);
    }
    //endregion

    //region - - - - - - Protected Methods - - - - - -
    @Override
    protected void applyInputType(int inputType) {
        // Both the inputType argument and mInputType are ignored. The IME action is set to Next,
        // and setRawInputType sets the keyboard's content type without the other changes that
        // setInputType makes.
        mField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mField.setRawInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Intentional no-op, so the singleLine property has no effect here; line behaviour comes from
     * this layout.
     */
    @Override
    protected void applySingleLine(boolean isSingleLine) {
        // multiline does not need a single line configuration
    }

    @Override
    protected int getLayoutResId() {
        // Like the parent's layout, this one must hold the field id from getFieldResId.
        return R.layout.dh_form_entry_view_field_multiline;
    }
}
