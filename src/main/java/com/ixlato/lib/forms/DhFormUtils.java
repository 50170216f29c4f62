package com.ixlato.lib.forms;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlato.lib.component.utils.DhUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class DhFormUtils {

    public static final String TAG = "DhFormUtils";

    public static final String DATA_EXTRA_QUESTION_KEY = "question_key";

    private static String NUMBER_FORMAT = "###,###,###,###,###";

    /**
     * This can be used for an intent flow for an implementing form to pass data back to
     * the form after completing something like a dialog with cancel/completion
     *
     * @param intent            an intent object that you would like to be used
     * @param questionReference the reference for the question that this intent is for
     * @return a fully formatted Intent for the Dh Forms
     * @see #getDefaultDataIntent(String)
     * @see #getQuestionKeyFromDataIntent(Intent)
     */
    public static Intent addDefaultDataIntent(Intent intent, String questionReference) {
        intent.putExtra(DATA_EXTRA_QUESTION_KEY, questionReference);
        return intent;
    }

    /**
     * Returns an empty list for empty input. On a parse error, or an element that is not a
     * primitive, the error is logged and only the items read so far are returned.
     */
    public static ArrayList<String> convertJsonStringArrayToList(String jsonArrayStr){
        ArrayList<String> selectedItems = new ArrayList<>();
        if (DhUtils.isEmpty(jsonArrayStr)) {
            return selectedItems;
        }

        try {
            com.google.gson.JsonArray items = new com.google.gson.JsonParser().parse(jsonArrayStr).getAsJsonArray();
            for (int i = 0, size = items.size(); i < size; i++) {
                selectedItems.add(items.get(i).getAsString());
            }
        } catch (Exception e) {
            Timber.e(e, "Error converting jsonArrayStr to selected items: %s", jsonArrayStr);
        }

        return selectedItems;
    }

    /**
     * Each element is added as a JSON string, so ["a","b"] comes out as "[\"a\",\"b\"]".
     */
    public static String convertStringListToJsonStringArray(List<String> stringList) {
        com.google.gson.JsonArray jsonArray = new com.google.gson.JsonArray();
        for (int i = 0, size = stringList.size(); i < size; i++) {
            jsonArray.add(stringList.get(i));
        }
        return jsonArray.toString();
    }

    /**
     * Builds the optional-fraction part of the pattern, for example 3 -> ".###". Zero or negative
     * gives no fraction part.
     */
    private static String getDecimals(int decimals) {
        if(decimals > 0) {
            StringBuilder decimalBuilder = new StringBuilder();
            for(int i = 0; i < decimals; ++i) {
                if(i == 0) {
                    decimalBuilder.append(".");
                }
                decimalBuilder.append("#");
            }
            return decimalBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * This can be used for an intent flow for an implementing form to pass data back to
     * the form after completing something like a dialog with cancel/completion
     * @param questionReference the reference for the question that this intent is for
     * @return a fully formatted Intent for the forms
     */
    public static Intent getDefaultDataIntent(String questionReference) {
        return addDefaultDataIntent(new Intent(), questionReference);
    }

    /**
     * Takes in the string value of the number that you have and formats it
     *
     * @param value the value that you want formatted should be a string representation of a number
     * @return the value formatted correctly
     */
    public static String getFormattedNumber(String value) {
        if(DhUtils.isEmpty(value)) {
            return value;
        }

        // The pattern allows as many optional decimal places as the input has. For example,
        // "1234.50" gives ".##" and formats as "1,234.5", with trailing zeros dropped and
        // default-locale separators used.
        String decimals = getDecimals(getNumberDecimals(value));
        NumberFormat numberFormatWithDecimals = new DecimalFormat(NUMBER_FORMAT + decimals);
        try {
            return numberFormatWithDecimals.format(Double.parseDouble(value));
        } catch (NumberFormatException e) {
            // Text that is not a number is returned unchanged instead of failing.
            return value;
        }
    }

    /**
     * Gets the number of decimals in the decimal number
     *
     * only works for String representation of double numbers
     *
     * @param numberStr the string value of the number we want
     * @return the length of the part after the last decimal point
     */
    private static int getNumberDecimals(String numberStr) {
        // With no decimal point the whole string counts. So "12" gives 2, which only adds optional
        // '#' digits and does not change the output.
        String[] parts = numberStr.split("\\.");
        if(parts.length > 0) {
            return parts[parts.length - 1].length();
        } else {
            return 0;
        }
    }

    /**
     * Gets the json object, post object from the data set
     * @param dataSet the data set that you want to be added to the api post object
     * @return a fully formatted post object
     */
    public static com.google.gson.JsonObject getPostObject(Map<String, String> dataSet) {
        com.google.gson.JsonObject postPhrObject = new com.google.gson.JsonObject();
        com.google.gson.JsonParser parser = new com.google.gson.JsonParser();
        for(Map.Entry<String, String> depKeyValue : dataSet.entrySet()) {
            String depKey = depKeyValue.getKey();
            String stringValue = depKeyValue.getValue();
            // Empty or null values are left out. A value that parses as JSON goes in as that
            // element, so "5" becomes the number 5. Anything else goes in as a plain string.
            if(!DhUtils.isEmpty(stringValue)) {
                try{
                    postPhrObject.add(depKey, parser.parse(stringValue));
                }catch (com.google.gson.JsonSyntaxException e){
                    postPhrObject.addProperty(depKey, stringValue);
                }
            }
        }
        return postPhrObject;
    }


    /**
     * Gets the key that represents the question for a particular entity
     *
     * @param data The intent that was returned from a forms entity, hopefully it was set with {@link #getDefaultDataIntent(String)}
     * @return the key, or question reference, for that that entry
     */
    public static String getQuestionKeyFromDataIntent(Intent data) {
        return data.getStringExtra(DATA_EXTRA_QUESTION_KEY);
    }

    /**
     * Returning false when another EditText follows lets the platform's own next/done handling
     * move focus. Returning true only after clearing focus and hiding the keyboard.
     */
    public static boolean handleEditorAction(TextView textView, int actionId, AppCompatActivity activity) {
        if (actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_DONE) {
            // need to find the next view to focus
            List<View> focusables = activity.findViewById(android.R.id.content)
                    .getRootView()
                    .getFocusables(View.FOCUS_DOWN);
            //remove any focusables that aren't EditTexts
            for (int i = focusables.size() - 1; i >= 0; i--) {
                if (!(focusables.get(i) instanceof EditText)) {
                    focusables.remove(i);
                }
            }

            View nextFocus = null;
            // targetIndex stays -1 until the current view is seen, so only an EditText after it in
            // focus order can be picked.
            for (int i = 0, size = focusables.size(), targetIndex = -1; i < size; i++) {
                View focusable = focusables.get(i);
                if (focusable == textView) {
                    targetIndex = i;
                } else if (targetIndex > -1) {
                    // found first focusable after the textView
                    nextFocus = focusable;
                    break;
                }
            }
            if (nextFocus == null) {
                // if we don't have any EditTexts to jump to, just clear focus off the editText
                // and close keyboard
                textView.clearFocus();
                DhUtils.closeKeyboard(textView.getWindowToken(), activity);
            } else {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * This handles the onFocusChange for basic entry types.
     *
     * @param hasFocus should be passed from the onFocusChange listener
     * @param editText the textView that is currently being used by this question.
     */
    public static void handleFocusChange(boolean hasFocus, EditText editText) {
        if (hasFocus) {
            // Puts the cursor after the existing text when the field gains focus.
            editText.setSelection(editText.length());
        }
    }

    public static void performShakeOnView(Context context, View v) {
        // The shake distance comes from the dh_forms_view_shake_delta dimension, in pixels.
        DhUtils.performShakeOnView(v, context.getResources().getDimensionPixelOffset(R.dimen.dh_forms_view_shake_delta));
    }

    /**
     * Switches out the keys to the key's representation in the api
     *
     * For example a question may have the key of size_phr, that is size in phr language. The api may want "size" instead of size_phr
     * @param entryForm the entry form that you want to switch the keys to
     * @param json the json object that should have the keys switched to the api representation
     * @return an object that has the api representation keys
     */
    public static com.google.gson.JsonObject switchKeyToApiRepresentationKey(IEntryForm entryForm, com.google.gson.JsonObject json) {
        return switchKeyToApiRepresentationKey(EntryFormSerializer.getFormQuestions(entryForm), json);
    }

    /**
     * @param questionList the question list with the keys that you want to switch to the api keys
     * @param json the json object that should have the keys switched to the api representation
     * @return an object that has the api representation keys
     */
    public static com.google.gson.JsonObject switchKeyToApiRepresentationKey(List<IEntryFormQuestion> questionList, com.google.gson.JsonObject json) {
        // Works on a copy made by serialising and reparsing, so the caller's JsonObject is left
        // unchanged.
        com.google.gson.JsonObject apiJsonObject = new com.google.gson.JsonParser().parse(json.toString()).getAsJsonObject();
        for (int i = 0, size = questionList.size(); i < size; i++) {
            IEntryFormQuestion question = questionList.get(i);
            String apiRepresentationKey = question.getApiRepresentationKey();
            // Questions with no API key are skipped. If two questions share an API key, the later
            // one in the list that has a value wins.
            if (!DhUtils.isEmpty(apiRepresentationKey)) {
                com.google.gson.JsonElement element = apiJsonObject.remove(question.getKey());
                if (element != null) {
                    apiJsonObject.add(apiRepresentationKey, element);
                }
            }
        }
        return apiJsonObject;
    }
}
