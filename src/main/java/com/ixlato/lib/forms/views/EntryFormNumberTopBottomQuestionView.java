/*
 * Number question that keeps all input handling from EntryFormEditTextView but supplies its own
 * layout resource and skips the border styling.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhTopBottomNumberQuestionProperties;

import io.reactivex.subjects.BehaviorSubject;

public class EntryFormNumberTopBottomQuestionView
        extends EntryFormEditTextView<DhTopBottomNumberQuestionProperties> {

    public EntryFormNumberTopBottomQuestionView(AppCompatActivity activity,
            BehaviorSubject<DhFormsImmutableMap> formAnswerStream, int editTextInputType) {
        super(activity, formAnswerStream, editTextInputType);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dh_form_entry_view_number_top_bottom;
    }

    /**
     * Left empty, so the bordered setting has no effect on this layout.
     */
    @Override
    protected void applyBordered(boolean bordered) {

    }
}
