/*
 * Profile row whose answer is a set of chosen options, stored under the primary key as a JSON
 * array string. The label shows only how many options are chosen. A tap opens the picker activity
 * with the options, their descriptions and the current selection. The result returns through
 * onActivityResult, where it is re-encoded as a JSON array, saved as the answer and shown again.
 */
package com.ixlato.lib.forms.views;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.DhFormUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.ProfileMultiSelectNumberProperty;
import com.ixlato.lib.forms.ui.DhFormsActivityPicker;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;

public class ProfileMultiSelectNumberWidgetFormView extends ProfileBaseButtonFormView<ProfileMultiSelectNumberProperty> {
    /**
     * Filled by bindProperties and handed to the picker activity on each tap.
     */
    protected List<String> mValues;
    protected List<String> mDescriptions;

    public ProfileMultiSelectNumberWidgetFormView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> answerSubject) {
        super(activity, answerSubject);
    }

    private void displayAnswer(String jsonArrayStr) {
        ArrayList<String> selectedList = getSelectedItemsAsList(jsonArrayStr);
        mTvLabel.setText(String.valueOf(selectedList.size()));
    }

    /**
     * An empty answer gives an empty list. Text that fails to parse as a JSON array of strings is
     * logged, and the method returns whatever was read before the failure, so unparseable text
     * shows a count of 0.
     */
    private ArrayList<String> getSelectedItemsAsList(String jsonArrayStr) {
        ArrayList<String> selectedList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonArrayStr)) {
            try {
                JsonArray jsonArray = new JsonParser().parse(jsonArrayStr).getAsJsonArray();
                int size = jsonArray.size();
                for (int i = 0; i < size; i++) {
                    selectedList.add(jsonArray.get(i).getAsString());
                }
            } catch (Exception e) {
                timber.log.Timber.e(e, "Error converting jsonArrayStr to selected items: %s", jsonArrayStr);
            }
        }
        return selectedList;
    }

    @Override
    public void bindAnswers(DhFormsImmutableMap profileAnswers) {
        displayAnswer(getPrimaryKeyAnswer());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is accepted only when it carries this view's request code, a successful result
        // code and non-null data, and when the question key inside the data matches this
        // question's key.
        if (requestCode == getRequestCode() && resultCode == Activity.RESULT_OK && data != null) {
            String key = DhFormUtils.getQuestionKeyFromDataIntent(data);
            if (TextUtils.equals(key, getKey())) {
                ArrayList<String> selectedValues = data.getStringArrayListExtra("options");
                JsonArray jsonArray = new JsonArray();
                for (int i = 0, n = selectedValues.size(); i < n; i++) {
                    jsonArray.add(selectedValues.get(i));
                }
                String jsonArrayStr = jsonArray.toString();
                setAnswer(providePrimaryKeyAnswer(jsonArrayStr));
                // The label is refreshed from the stored answer, the same way bindAnswers displays
                // it.
                displayAnswer(getPrimaryKeyAnswer());
            }
        }
    }

    @Override
    protected void onClickButton(IEntryFormQuestion question, ProfileMultiSelectNumberProperty properties) {
        Intent intent = DhFormsActivityPicker.getMultiSelectIntent(mActivity, mValues, getKey(),
                getSelectedItemsAsList(getPrimaryKeyAnswer()), question.getQuestionText(), mDescriptions);
        startActivityForResult(getClickableView(), intent, getRequestCode());
    }

    @Override
    public void bindProperties(ProfileMultiSelectNumberProperty properties) {
        mValues = properties.getValues();
        mDescriptions = properties.getDescriptions();
        mTvLabel.setHint(properties.getUnselectedText());
    }

}
