/*
 * Spinner question whose answer is the selected text. bindProperties copies the values and puts
 * the unselected text at position 0, so real choices start at index 1, and choosing that first
 * entry saves an empty string. Binding selects the saved answer when it is in the list; otherwise
 * it applies the default index and saves the result. createView, bindProperties and bindAnswers
 * must run in that order, since each uses a field set by the one before.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.DhDropDownProperties;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class EntryFormDropDownView extends BaseEntryFormQuestionView<DhDropDownProperties> implements AdapterView.OnItemSelectedListener {
    private ArrayAdapter<String> mAdapter;
    private Spinner mSpinner;

    public EntryFormDropDownView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answersProvider) {
        super(activity, answersProvider);
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap dhFormsImmutableMap) {
        // The listener is detached so that setSelection during binding does not save an answer
        // through onItemSelected.
        mSpinner.setOnItemSelectedListener(null);

        String answer = getPrimaryKeyAnswer();
        // The position is -1 when the saved answer is not in the list, which leads to the default
        // selection.
        int pos = mAdapter.getPosition(answer);
        DhDropDownProperties properties = getProperties();
        if (pos >= 0) {
            mSpinner.setSelection(pos);
        } else if (properties.getDefaultSelection() >= 0 && properties.getDefaultSelection() <= properties.getValues().size()) {
            mSpinner.setSelection(properties.getDefaultSelection());
            setAnswer(providePrimaryKeyAnswer((properties.getDefaultSelection() == 0) ? "" : mSpinner.getSelectedItem().toString()));
        }

        mSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void bindProperties(DhDropDownProperties properties) {
        // Copying the list keeps the inserted unselected entry out of the properties' own list.
        List<String> values = new ArrayList<>(properties.getValues());

        if (DhUtils.isEmpty(values)) {
            throw new IllegalStateException("You cannot instantiate " + String.valueOf(this) + "with null or empty values.");
        }

        String unselectedText = properties.getUnselectedText();
        if (unselectedText == null) {
            throw new IllegalStateException("You cannot instantiate " + String.valueOf(this) + "without an unselected option.");
        }

        values.add(0, unselectedText);

        mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, values);

        mSpinner.setAdapter(mAdapter);
    }

    @Override
    public void createView(LayoutInflater inflater) {
        inflater.inflate(R.layout.dh_form_entry_view_drop_down, this, true);
        mSpinner = findViewById(R.id.dh_question_view_drop_down_spinner);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the unselected entry, so it clears the answer instead of saving its
        // display text.
        setAnswer(providePrimaryKeyAnswer((position == 0) ? "" : mAdapter.getItem(position)));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // no-op
    }
}
