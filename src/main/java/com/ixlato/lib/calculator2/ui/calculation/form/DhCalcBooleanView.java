/*
 * Shows the choice question as a RadioGroup and writes the chosen option's answer into the form.
 * createView has to run before bindProperties, which needs the stored inflater and group, and
 * bindProperties before bindAnswers, which needs values and the buttons. Each button gets its
 * index in values as its id and its Value as its tag, so a checked id or a button maps back to an
 * answer string.
 */
package com.ixlato.lib.calculator2.ui.calculation.form;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.calculator2.R;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;

import com.jakewharton.rxbinding2.widget.RxRadioGroup;

import io.reactivex.subjects.BehaviorSubject;

import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

@SuppressLint("ViewConstructor")
public class DhCalcBooleanView extends BaseEntryFormQuestionView<DhCalcBooleanProperty> {

    private RadioGroup group;
    private LayoutInflater layoutInflater;

    private List<DhCalcBooleanProperty.Value> values;

    public DhCalcBooleanView(AppCompatActivity context, BehaviorSubject<DhFormsImmutableMap> answerObservable) {
        super(context, answerObservable);
    }

    /**
     * Inflated with attachToRoot false so the caller adds it with its own layout params; the id
     * set here is the list index that the checked-change stream uses to look up the Value.
     */
    private RadioButton createButton(LayoutInflater layoutInflater, DhCalcBooleanProperty.Value value, int id) {
        RadioButton button = (RadioButton) layoutInflater.inflate(R.layout.dh_calc_2_form_boolean_radio, this, false);
        button.setTag(value);
        button.setText(value.getDisplay());
        button.setId(id);
        return button;
    }

    @Override
    public void bindAnswers(@NonNull DhFormsImmutableMap answers) {
        // Starts from the stored answer; when that is empty and a default position is set, the
        // default option's answer is used, e.g. default "1" with options yes and no selects no. An
        // index past the list makes values.get throw, which is logged, leaving the answer empty.
        String answer = getPrimaryKeyAnswer();
        int defaultPosition = getProperties().getDefault();
        if (values != null) {
            if (DhUtils.isEmpty(answer) && defaultPosition > -1) {
                try {
                    answer = values.get(defaultPosition).getAnswer();
                } catch (Exception e) {
                    timber.log.Timber.e(e, "Error getting default value");
                }
            }
        }

        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RadioButton radioButton = (RadioButton) group.getChildAt(i);
            if (DhUtils.equals(answer, ((DhCalcBooleanProperty.Value) radioButton.getTag()).getAnswer())) {
                radioButton.setChecked(true);
            }
        }

        // skipInitialValue drops the checked id emitted on subscription, so the preselection above
        // is not written back. Ids not below values.size are dropped, debounce keeps only the last
        // of changes arriving within 10 ms, and the surviving id is mapped to its Value's answer
        // and stored under getKey.
        addToDisposable(RxRadioGroup.checkedChanges(group)
                .skipInitialValue()
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer id) {
                        return values != null && values.size() > id;
                    }
                })
                .debounce(10, TimeUnit.MILLISECONDS)
                .compose(DhCalcBooleanView.this.<Integer>scheduleUiObservable())
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer id) {
                        return values.get(id).getAnswer();
                    }
                })
                .subscribe(createActionToSetAnswer(getKey()), createActionForError(getKey())));
    }

    @Override
    public void createView(LayoutInflater inflater) {
        // Kept so bindProperties can inflate one button per option later.
        layoutInflater = inflater;
        inflater.inflate(R.layout.dh_calc_2_form_boolean_view, this, true);
        group = findViewById(R.id.calc_form_boolean_radio_group);
    }

    @Override
    public void bindProperties(@NonNull DhCalcBooleanProperty properties) {
        values = properties.getValues();
        // Width 0 with weight 1 makes the buttons split the row equally, e.g. two options each
        // take half; the same params object is shared by all buttons.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;

        // Clears earlier buttons so binding properties again does not add duplicates.
        group.removeAllViews();
        for (int i = 0, size = values.size(); i < size; i++) {
            DhCalcBooleanProperty.Value value = values.get(i);
            RadioButton radioButton = createButton(layoutInflater, value, i);
            group.addView(radioButton, layoutParams);
        }
    }
}
