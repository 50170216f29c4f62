package com.ixlato.lib.forms.views;

import androidx.appcompat.app.e_2;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhTopBottomNumberQuestionProperties;

import e.a.l0.a_2;

/**
 * An edit-text question that uses the top/bottom number layout.
 */
public class EntryFormNumberTopBottomQuestionView
        extends EntryFormEditTextView<DhTopBottomNumberQuestionProperties> {

    public EntryFormNumberTopBottomQuestionView(e_2 activity,
            a_2<DhFormsImmutableMap> formAnswerStream, int editTextInputType) {
        super(activity, formAnswerStream, editTextInputType);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dh_form_entry_view_number_top_bottom;
    }

    /**
     * This layout takes no border styling, so the bordered flag has no effect here.
     */
    @Override
    protected void applyBordered(boolean bordered) {

    }
}
