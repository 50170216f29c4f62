/*
 * Shows a modal picker with whole, factional and unit columns for entering a quantity, then
 * reports both a converted value and what the user saw. newInstance packs the question, labels,
 * current quantity, unit and quantity properties into the fragment arguments, and onCreate unpacks
 * them and fills in a default unit label and quantity. onCreateDialog builds an AlertDialog around
 * the picker from setupPickerView, so mPickerView exists before the Done button can be pressed. On
 * Done, the three column values are read back, joined into a display value, matched to a property
 * by unit, converted through that property and passed to the listener.
 */
package com.ixlato.lib.forms.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.DhQuantityPickerUtils;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.properties.BaseQuantityPickerProperties;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EntryFormQuantityPickerDialog extends DialogFragment {

    private static final String EXTRA_QUESTION = "extra_question";
    private static final String EXTRA_QUANTITY = "extra_quantity";
    private static final String EXTRA_UNIT = "extra_unit";
    private static final String EXTRA_QUANTITY_PROPERTIES = "extra_quantity_properties";
    private static final String EXTRA_QUANTITY_LABEL = "extra_quantity_label";
    private static final String EXTRA_UNIT_LABEL = "extra_unit_label";

    /**
     * Column indexes into the picker, used both when setting the initial values and when reading
     * getValues() back on Done.
     */
    private static final int POS_WHOLE      = 0;
    private static final int POS_FACTIONAL  = 1;
    private static final int POS_UNIT       = 2;

    public static final String TAG = EntryFormQuantityPickerDialog.class.getSimpleName();
    /**
     * Held only as a field and not put in the arguments bundle, so it must be set through
     * newInstance or setListener.
     */
    private OnQuantitySetListener mListener;

    private String mQuestionStr;
    private String mQuantityStr;
    private String mUnitStr;

    private String mQuantityLabel;
    private String mUnitLabel;

    private ArrayList<BaseQuantityPickerProperties.QuantityProperties> mProperties;
    private PickerView mPickerView;

    public static EntryFormQuantityPickerDialog newInstance(
            OnQuantitySetListener listener,
            String question,
            String quantityLabel,
            String quantity,
            String unitLabel,
            String unit,
            List<BaseQuantityPickerProperties.QuantityProperties> properties) {

        EntryFormQuantityPickerDialog dialog = new EntryFormQuantityPickerDialog();
        // The listener is stored on the instance directly because it cannot go into the Bundle.
        dialog.setListener(listener);
        Bundle b = new Bundle();
        b.putString(EXTRA_QUESTION, question);
        b.putString(EXTRA_QUANTITY, quantity);
        b.putString(EXTRA_UNIT, unit);
        // The list is copied into an ArrayList because Bundle.putParcelableArrayList accepts only
        // ArrayList.
        b.putParcelableArrayList(EXTRA_QUANTITY_PROPERTIES, new ArrayList<>(properties));
        b.putString(EXTRA_QUANTITY_LABEL, quantityLabel);
        b.putString(EXTRA_UNIT_LABEL, unitLabel);
        dialog.setArguments(b);
        return dialog;
    }

    /**
     * Builds the three column value lists from mProperties, creates the picker with them and the
     * labels, and sets each column to the value derived from mQuantityStr and mUnitStr.
     */
    private View setupPickerView() {
        final ArrayList<ArrayList<String>> listOne = new ArrayList<>();
        ArrayList<ArrayList<String>> listTwo = new ArrayList<>();
        ArrayList<String> listThree = new ArrayList<>();

        //Setup all the values for each property layout
        DhQuantityPickerUtils.setupQuantityPickerColumns(mProperties, listOne, listTwo, listThree);

        mPickerView = PickerView.newInstanceQuantityPicker(getContext(),
                listOne, listTwo, listThree,
                mQuantityLabel, mUnitLabel);

        //Initialize the whole and factional columns from the current quantity
        String initWhole = String.valueOf(new BigDecimal(
                DhQuantityPickerUtils.getWholeValue(mQuantityStr)));
        // The factional part is prefixed with "0.", so a factional value of "5" gives "0.5",
        // matching a column of values below 1.
        String initFrac  = "0." + DhQuantityPickerUtils.getFactionalValue(mQuantityStr);

        // The unit column is set first; the whole and factional columns follow.
        mPickerView.getPicker(POS_UNIT).setValue(mUnitStr);
        mPickerView.getPicker(POS_WHOLE).setValue(initWhole);
        //Convert factional value into string representation of value less than 1
        mPickerView.getPicker(POS_FACTIONAL).setValue(initFrac);

        return mPickerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read here, before onCreateDialog, because setupPickerView and the button
        // handlers use these fields.
        Bundle b = getArguments();
        if (b != null) {
            mQuestionStr = b.getString(EXTRA_QUESTION);
            mQuantityStr = b.getString(EXTRA_QUANTITY);
            mUnitStr = b.getString(EXTRA_UNIT);
            mProperties = b.getParcelableArrayList(EXTRA_QUANTITY_PROPERTIES);
            mQuantityLabel = b.getString(EXTRA_QUANTITY_LABEL);
            mUnitLabel = b.getString(EXTRA_UNIT_LABEL);
        }
        if (DhUtils.isEmpty(mUnitLabel)) {
            mUnitLabel = getString(R.string.dh_forms_entry_view_unit_picker_label_unit);
        }
        // With no incoming quantity the first property's default value is used, so the properties
        // list must then be non-empty or get(0) throws.
        if (DhUtils.isEmpty(mQuantityStr)) {
            //Set default value and quantity, arbitrarily pick the first property
            mQuantityStr = String.valueOf(mProperties.get(0).getDefaultValue());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle(mQuestionStr);
        alertBuilder.setPositiveButton(R.string.dh_forms_btn_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Convert the selected value from string to domain type
                List<String> rawResults = mPickerView.getValues();
                // The whole and factional column strings are merged into the single value the user
                // sees, before any unit conversion.
                String displayValue = DhQuantityPickerUtils.getDisplayValue(rawResults.get(POS_WHOLE), rawResults.get(POS_FACTIONAL));
                String selectedUnit = rawResults.get(POS_UNIT);

                // The property is found by the unit the user chose; its own unit and conversion
                // give the value passed on alongside the display value.
                BaseQuantityPickerProperties.QuantityProperties property = DhQuantityPickerUtils.getQuantityPropertyByUnit(mProperties, selectedUnit);
                //Units of measurement specific to this quantity
                String unitKey = property.getUnit();
                //Converted value in the corresponding unit of measurement
                String value = DhQuantityPickerUtils.getConvertedValue(property, displayValue);
                //Pass the converted values back to the listener
                if (mListener != null)
                    mListener.onWeightSet(value, unitKey, displayValue, selectedUnit);

                dialog.dismiss();
            }
        });

        alertBuilder.setNegativeButton(R.string.dh_forms_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertBuilder.setView(setupPickerView());

        return alertBuilder.create();
    }

    public interface OnQuantitySetListener {
        /**
         * Notify listeners that the quantity has been set.
         * @param value The quantity value without any unit of measurement.
         * @param unitOfMeasurement The unit of measurement that corresponds to [value]
         * @param displayValue The current value shown to the user, represents [unitOfMeasurement]
         * @param displayUnitOfMeasurement User chosen unit of measure. May differ from [unitOfMeasurement].
         */
        void onWeightSet(String value, String unitOfMeasurement, String displayValue, String displayUnitOfMeasurement);
    }

    public void setListener(OnQuantitySetListener listener) {
        mListener = listener;
    }
}
