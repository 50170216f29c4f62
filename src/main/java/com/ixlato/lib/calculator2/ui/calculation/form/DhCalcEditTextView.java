/*
 * Numeric text-entry view for DhCalcEditTextProperty that reuses EntryFormEditTextView with the
 * input type flags supplied by the property and swaps in this module's layout. applyBordered has
 * an empty body, so the bordered setting changes nothing in this view.
 */
package com.ixlato.lib.calculator2.ui.calculation.form;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.calculator2.R;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.EntryFormEditTextView;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class DhCalcEditTextView extends EntryFormEditTextView<DhCalcEditTextProperty> {

    public DhCalcEditTextView(@NonNull AppCompatActivity context, @NonNull BehaviorSubject<DhFormsImmutableMap> answerObservable, int inputType) {
        super(context, answerObservable, inputType);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dh_calc_2_form_edit_text_view;
    }

    @Override
    protected void applyBordered(boolean bordered) {

    }
}
