/*
 * Holds a quantity question's four answer values, a converted quantity and unit plus the user's
 * entered quantity and unit, and shows the user's pair on a label as "value unit".
 * initViewFromProperties must be called first, because it sets the question, properties and view
 * that every other method reads. onPostBindView loads the values from stored answers, and onClick
 * opens the picker dialog seeded with the user's current values. The dialog's onWeightSet callback
 * replaces all four values and pushes them to the question view through getAnswer.
 */
package com.ixlato.lib.forms.views;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhFormsImmutableMap;
import com.ixlato.lib.forms.IEntryFormQuestion;
import com.ixlato.lib.forms.properties.BaseQuantityPickerProperties;

import java.util.HashMap;

public class QuantityPickerHelper implements EntryFormQuantityPickerDialog.OnQuantitySetListener {

    /**
     * Prefixed to the question key and to the selected-unit key, so the user's input is stored
     * beside the converted values; with question key "weight", the user quantity goes under
     * "user_selected_weight".
     */
    public static final String USER_SELECTED_PREFIX = "user_selected_";
    public static final String TAG = QuantityPickerHelper.class.getSimpleName();

    protected IEntryFormQuestion mQuestion;
    protected BaseQuantityPickerProperties mProperties;

    protected FragmentActivity mActivity;

    protected BaseEntryFormQuestionView mQuestionView;

    //Instance value
    private String mConvertedQuantityAnswer;
    private String mConvertedUnitAnswer;
    private String mUserQuantityAnswer;
    private String mUserUnitAnswer;


    //View
    private TextView mTvLabel;


    public QuantityPickerHelper(AppCompatActivity activity, TextView tvLabel) {
        mTvLabel = tvLabel;
        mActivity = activity;
    }

    /**
     * The first quantity property supplies the default unit; with no properties, an empty list or
     * a null first entry, the result is an empty string.
     */
    private String getDefaultUnit() {
        if (mProperties.getQuantityProperties() != null
                && mProperties.getQuantityProperties().size() > 0) {
            BaseQuantityPickerProperties.QuantityProperties quantityProperties =
                    mProperties.getQuantityProperties().get(0);
            if (quantityProperties!= null)
                return quantityProperties.getUnit();
        }
        return "";
    }

    /**
     * Same source and fallbacks as getDefaultUnit, but for the default quantity.
     */
    private String getDefaultValue() {
        if (mProperties.getQuantityProperties() != null && mProperties.getQuantityProperties().size() > 0) {
            BaseQuantityPickerProperties.QuantityProperties quantityProperties = mProperties.getQuantityProperties().get(0);
            if (quantityProperties != null)
                return quantityProperties.getDefaultValue();
        }
        return "";
    }

    private String getUserAnswerKey() {
        return  USER_SELECTED_PREFIX + mQuestion.getKey();
    }

    private String getUserSelectedUnitKey() {
        return USER_SELECTED_PREFIX + mProperties.getSelectedUnitKey();
    }

    /**
     * Tries the prefixed unit key, then the plain selected-unit key, then the default unit, so an
     * answer holding only the plain key still yields a unit.
     */
    private String getUserUnitAnswer() {
        String selectedUnit = null;
        if (getAnswer() != null) {
            selectedUnit = mQuestionView.getKeyAnswer(getUserSelectedUnitKey());
            if(DhUtils.isEmpty(selectedUnit))
                selectedUnit = mQuestionView.getKeyAnswer(mProperties.getSelectedUnitKey());
        }
        return DhUtils.isEmpty(selectedUnit) ? getDefaultUnit() : selectedUnit;
    }

    /**
     * Same lookup order as getUserUnitAnswer, applied to the quantity: prefixed key, then plain
     * question key, then default value.
     */
    private String getUserValueAnswer() {
        String quantity = null;
        if (getAnswer() != null) {
            quantity = mQuestionView.getKeyAnswer(getUserAnswerKey());
            if(DhUtils.isEmpty(quantity))
                quantity = mQuestionView.getKeyAnswer(mQuestion.getKey());
        }

        return DhUtils.isEmpty(quantity) ? getDefaultValue() : quantity;
    }

    /**
     * Builds a new map from the four fields on each call; any of them is null until onPostBindView
     * or onWeightSet has set it.
     */
    public DhFormsImmutableMap getAnswer() {
        HashMap<String, String> answerMap = new HashMap<>();

        //Convert values - Converted Quantity
        answerMap.put(mQuestion.getKey(), mConvertedQuantityAnswer);

        //Convert values - Converted Quantity unit
        answerMap.put(mProperties.getSelectedUnitKey(), mConvertedUnitAnswer);

        // User's Input value
        answerMap.put(getUserAnswerKey(), mUserQuantityAnswer);

        // User's selected unit
        answerMap.put(getUserSelectedUnitKey(), mUserUnitAnswer);

        return new DhFormsImmutableMap(answerMap);
    }

    public void initViewFromProperties(BaseEntryFormQuestionView<? extends
            BaseQuantityPickerProperties> questionView) {
        mQuestionView = questionView;
        mQuestion = questionView.getQuestion();
        mProperties = questionView.getProperties();
        mTvLabel.setHint(mProperties.getPlaceholder());
    }

    public void onClick() {
        EntryFormQuantityPickerDialog.newInstance(
                this,
                mQuestion.getQuestionText(),
                mProperties.getLabelLeft(),
                getUserValueAnswer(),
                mProperties.getLabelRight(),
                getUserUnitAnswer(),
                mProperties.getQuantityProperties()).show(mActivity.getSupportFragmentManager(), TAG + "_DIALOG");
    }

    public void onPostBindView(DhFormsImmutableMap immutableAnswers) {
        //Set converted quantity and unit
        mConvertedQuantityAnswer = mQuestionView.getPrimaryKeyAnswer();
        // The converted unit is reset to the default unit here rather than read from the stored
        // answer.
        mConvertedUnitAnswer = getDefaultUnit();

        //set user readable quantity
        mUserQuantityAnswer = getUserValueAnswer();
        mUserUnitAnswer = getUserUnitAnswer();

        // The label shows the user's pair only when a converted quantity is stored; otherwise it
        // is cleared, even if user values or defaults exist.
        if (!DhUtils.isEmpty(mConvertedQuantityAnswer)) {
            String unitAnswer = String.format("%s %s", mUserQuantityAnswer, mUserUnitAnswer);
            mTvLabel.setText(unitAnswer);
        } else {
            mTvLabel.setText("");
        }
    }

    /****************************************************************
     * OnQuantity Set Callback
     ****************************************************************/
    @Override
    public void onWeightSet(
            String convertedWeight,
            String convertedUnit,
            String valueAnswer,
            String unitAnswer) {

        mConvertedQuantityAnswer = convertedWeight;
        mConvertedUnitAnswer = convertedUnit;
        mUserQuantityAnswer = valueAnswer;
        mUserUnitAnswer = unitAnswer;

        // The label and the answer are updated together, so the display matches what is stored.
        mTvLabel.setText(String.format("%s %s", valueAnswer, unitAnswer));
        mQuestionView.setAnswer(new DhFormsImmutableMap(getAnswer()));
    }
}
