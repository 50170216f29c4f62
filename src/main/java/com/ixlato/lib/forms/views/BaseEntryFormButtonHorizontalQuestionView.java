/*
 * Same button question view as its parent, except that createView inflates the horizontal button
 * layout this override returns.
 */
package com.ixlato.lib.forms.views;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.forms.R;

import io.reactivex.subjects.BehaviorSubject;

public abstract class BaseEntryFormButtonHorizontalQuestionView<T extends IEntryQuestionProperties > extends BaseEntryFormButtonQuestionView<T> {

    public BaseEntryFormButtonHorizontalQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersSubject) {
        super(activity, answersSubject);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dh_form_entry_view_button_horizontal;
    }

}
