/*
 * Profile question answered by choosing one entry in a spinner. The spinner shows the display
 * values, with the hint placed first as position 0 when one is set. The stored answer is the post
 * option at the matching index, and the two helpers convert between positions and post values by
 * shifting one place when a hint is present. bindProperties must fill the post values and hint
 * before bindAnswers sets the selection and subscribes.
 */
package com.ixlato.lib.forms.views;

import android.view.LayoutInflater;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.adapter.DhStringSpinnerAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.ProfileSingleLinePickerProperty;

import com.jakewharton.rxbinding2.widget.RxAdapterView;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public class ProfileSingleLinePickerFormView extends BaseEntryFormQuestionView<ProfileSingleLinePickerProperty> {

    private Spinner mSpinner;
    private DhStringSpinnerAdapter mAdapter;
    private List<String> mPostValues;
    private String mHint;

    public ProfileSingleLinePickerFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        super(activity, answerSubject);
    }

    /** returns "" if hint selected */
    private String getAnswerFromPostOptions(int index) {
        // With a hint, position 0 gives "" and position 2 gives mPostValues.get(1).
        if (hasHint()) {
            --index;
        }
        return index < 0 ? "" : mPostValues.get(index);
    }

    /**
     * The reverse of getAnswerFromPostOptions: an empty or unmatched answer selects position 0,
     * which is the hint when there is one, and a match at post index i maps to i + 1 when a hint
     * is present.
     */
    private int getDisplayAnswerIndex(String answer) {
        if (DhUtils.isEmpty(answer)) {
            return 0;
        }
        for (int i = 0, n = mPostValues.size(); i < n; i++) {
            if (DhUtils.equals(mPostValues.get(i), answer)) {
                return hasHint() ? i + 1 : i;
            }
        }
        // not found, fall back to the first entry
        return 0;
    }

    private boolean hasHint() {
        return !DhUtils.isEmpty(mHint);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap profileAnswers) {
        mSpinner.setSelection(getDisplayAnswerIndex(getPrimaryKeyAnswer()));

        // skipInitialValue drops the event for the selection just set, so binding does not write
        // an answer back; selections on a non-editable question are filtered out.
        addToDisposable(RxAdapterView.itemSelections(mSpinner).skipInitialValue()
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer position) {
                        return getQuestion().isEditable();
                    }
                })
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer position) {
                        return getAnswerFromPostOptions(position);
                    }
                })
                .compose(scheduleUiObservable())
                .subscribe(createActionToSetAnswer(getKey()), createActionForError(getKey())));
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_view_profile_spinner, this, true);

        mSpinner = findViewById(R.id.dh_form_profile_spinner);
        // With state saving off, the selection comes only from bindAnswers.
        mSpinner.setSaveEnabled(false);
        // The adapter is created once and reused if createView runs again.
        if (mAdapter == null) {
            mAdapter = new DhStringSpinnerAdapter(mActivity);
        }
        mSpinner.setAdapter(mAdapter);
    }

    @Override
    public void bindProperties(ProfileSingleLinePickerProperty properties) {
        mPostValues = properties.getPostOptions();
        mHint = properties.getHint();
        List<String> displayOptions = new ArrayList<>();
        List<String> values = properties.getValues();
        if (values != null) {
            displayOptions.addAll(values);
        }

        boolean hasHint = hasHint();
        if (hasHint) {
            displayOptions.add(0, mHint);
        }
        mAdapter.setShowHintSelection(hasHint);

        mAdapter.addAll(displayOptions, true, true);
    }
}
