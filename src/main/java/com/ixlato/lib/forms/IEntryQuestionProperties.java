/*
 * Contract for the type-specific settings and answers of a question, which EntryFormSerializer
 * parses from JSON and which is also passed around as a Parcelable.
 */
package com.ixlato.lib.forms;

import android.content.Context;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.forms.views.BaseEntryFormQuestionView;

import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;

public interface IEntryQuestionProperties extends Parcelable {

    /**
     * The value -1 marks that there is no default position.
     */
    int NO_DEFAUL_POSITION = -1;

    BaseEntryFormQuestionView getQuestionView(AppCompatActivity activity, BehaviorSubject<DhFormsImmutableMap> formObservable);

    DhFormsImmutableMap getQuestionAnswers();

    void setQuestionAnswers(DhFormsImmutableMap questionAnswers);

    String getAnswer(String key);

    boolean isAnswered(IEntryFormQuestion iEntryFormQuestion);

    String getRequiredText(Context context, IEntryFormQuestion formQuestion);

    DhFormsImmutableMap provideAnswersToForm();

    String getKey();

    /**
     * EntryFormSerializer calls this with the question's key right after parsing the properties.
     */
    void setKey(String key);

    String[] getAdditionalColumnHeaders();

    String[] getAdditionalColumnKeys();

    boolean isVisible();

    void setVisible(boolean visible);

    String getPrettyAnswer(Context context, String key, Map<String, String> stringStringMap);

    String getPrettyPrintAdditionalAnswer(Context context, String key, Map<String, String> stringStringMap);
}
