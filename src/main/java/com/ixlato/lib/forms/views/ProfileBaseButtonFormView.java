/*
 * Abstract base for profile questions shown as a single tappable row. It supplies the shared
 * profile button layout and makes the whole view the click target, leaving answer binding and
 * click handling to subclasses.
 */
package com.ixlato.lib.forms.views;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.forms.R;

import io.reactivex.subjects.BehaviorSubject;

public abstract class ProfileBaseButtonFormView<T extends IEntryQuestionProperties> extends BaseEntryFormButtonQuestionView<T> {
    public ProfileBaseButtonFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        super(activity, answerSubject);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dh_form_entry_view_profile_button;
    }

    @Override
    protected View getClickableView() {
        return this;
    }
}
