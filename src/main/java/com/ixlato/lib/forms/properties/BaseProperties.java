package com.ixlato.lib.forms.properties;

import android.content.Context;
import android.os.Parcel;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.IEntryQuestionProperties;
import com.ixlato.lib.forms.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the answer for this question's own key, its visibility and the key itself; answers to
 * other questions are not held.
 */
public abstract class BaseProperties implements IEntryQuestionProperties {
    private DhFormsImmutableMap currentAnswers;
    private boolean visible = true;
    private String key;

    @Override
    public DhFormsImmutableMap getQuestionAnswers() {
        return currentAnswers == null ?
                DhFormsImmutableMap.EMPTY :
                currentAnswers;
    }

    @Override
    public void setQuestionAnswers(DhFormsImmutableMap answers) {
        // Only this question's key is copied, so all other entries are dropped. The key must be
        // set first; otherwise the lookup and the stored entry use a null key.
        Map<String, String> questionAnswers = new HashMap<>();
        questionAnswers.put(key, answers.get(key));
        currentAnswers = new DhFormsImmutableMap(questionAnswers);
    }

    @Override
    public DhFormsImmutableMap provideAnswersToForm() {
        // Unlike getQuestionAnswers, this returns null before any answers have been set.
        return currentAnswers;
    }

    @Override
    public boolean isAnswered(IEntryFormQuestion question) {
        // Optional questions always count as answered; required ones need a non-empty answer under
        // this key.
        return !question.isRequired() || !DhUtils.isEmpty(getAnswer(key, currentAnswers));
    }

    @Override
    public String[] getAdditionalColumnHeaders() {
        return null;
    }

    @Override
    public String[] getAdditionalColumnKeys() {
        return null;
    }

    @Override
    public String getPrettyPrintAdditionalAnswer(Context context, String key, Map<String, String> answers) {
        return getAnswer(key, answers);
    }

    @Override
    public String getPrettyAnswer(Context context, String key, Map<String, String> answers) {
        return getAnswer(key, new DhFormsImmutableMap(answers));
    }

    /**
     * Use this method to get an answer based on the stored current Map<String, String>.
     *
     * @param key - the key for the value you want.
     * @return a String answer or an empty String.
     */
    @Override
    public String getAnswer(String key) {
        return getAnswer(key, currentAnswers);
    }

    /**
     * A null map gives ""; a value DhUtils.isEmpty reports as empty is returned as "".
     */
    protected final String getAnswer(String key, Map<String, String> answers) {
        String answer = "";
        if (answers != null) {
            answer = answers.get(key);
            if (DhUtils.isEmpty(answer)) {
                answer = "";
            }
        }
        return answer;
    }

    /**
     * Get this property's key.
     *
     * @return the key
     */
    @Override
    public String getKey() {
        return key;
    }

    /**
     * Set the key for this property.
     *
     * @param key the key
     */
    @Override
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Unlike setQuestionAnswers, this keeps every entry of the given map.
     */
    public void setCurrentAnswers(Map<String, String> answers) {
        currentAnswers = new DhFormsImmutableMap(answers);
    }

    /**
     * Specify whether or not to display the question.
     *
     * @param visible whether the question is displayed
     */
    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Whether or not to display this question.
     *
     * @return true or false
     */
    @Override
    public boolean isVisible() {
        return visible;
    }

    /**
     * Get the text to display when an entry question has not been completed properly.
     *
     * @param context  The Context to use to build the text.
     * @param question The question whose required text is used.
     * @return The text indicating what is missing from the field.
     */
    @Override
    public String getRequiredText(Context context, IEntryFormQuestion question) {
        // Trimmed first. Blank text falls back to the generic completion message; otherwise the
        // default required text is appended once, unless already present: "Enter a name" becomes
        // "Enter a name" plus a space and that default text.
        String requiredText = question.getRequiredText();
        if (requiredText != null) {
            requiredText = requiredText.trim();
        }

        if (DhUtils.isEmpty(requiredText)) {
            requiredText = context.getString(R.string.dh_forms_complete_required_text);
        } else if (!requiredText.contains(context.getString(R.string.dh_forms_default_required_text))) {
            requiredText += " " + context.getString(R.string.dh_forms_default_required_text);
        }

        return requiredText;
    }

    /**
     * Current answers take part in equality and hashing, so both change as answers are set; avoid
     * mutating an instance while it sits in a hashed collection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof BaseProperties)) return false;

        BaseProperties that = (BaseProperties) o;

        if (visible != that.visible) return false;
        if (currentAnswers != null ? !currentAnswers.equals(that.currentAnswers) : that.currentAnswers != null) {
            return false;
        }
        return key != null ? key.equals(that.key) : that.key == null;

    }

    @Override
    public String toString() {
        return "BaseProperties{" +
                "currentAnswers=" + currentAnswers +
                ", visible=" + visible +
                ", key='" + key + '\'' +
                '}';
    }

    @Override
    public int hashCode() {
        int result = currentAnswers != null ? currentAnswers.hashCode() : 0;
        result = 31 * result + (visible ? 1 : 0);
        result = 31 * result + (key != null ? key.hashCode() : 0);
        return result;
    }

    public BaseProperties() {
    }

    /**
     * Order must match writeToParcel: answers, visible byte, key.
     */
    protected BaseProperties(Parcel in) {
        this.currentAnswers = in.readParcelable(DhFormsImmutableMap.class.getClassLoader());
        this.visible = in.readByte() != 0;
        this.key = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.currentAnswers, flags);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
        dest.writeString(this.key);
    }

}
