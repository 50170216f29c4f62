/*
 * A variant of the edit-text question view that differs only in its layout resource; field lookup,
 * binding and validation are all inherited.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseEditTextProperty;

import io.reactivex.subjects.BehaviorSubject;

@SuppressLint("ViewConstructor")
public class EntryFormEditTextViewHorizontal<T extends BaseEditTextProperty> extends EntryFormEditTextView<T> {

    //region - - - - - - Constructors - - - - - -
    public EntryFormEditTextViewHorizontal(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerListPublisher, int inputType) {
        super(activity, answerListPublisher, inputType);
    }
    //endregion

    //region - - - - - - Protected Methods - - - - - -
    @Override
    protected int getLayoutResId() {
        // This layout must contain a view with the id from getFieldResId, because the inherited
        // createView looks the field up there.
        return R.layout.dh_form_entry_view_field_horizontal;
    }
    //endregion
}
