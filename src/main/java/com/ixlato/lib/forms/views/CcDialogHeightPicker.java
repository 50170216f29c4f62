/*
 * Dialog fragment that asks for a height in feet and inches. newInstance puts the title and
 * current values in the arguments and keeps the listener on the instance, and onCreate reads the
 * arguments back. onCreateDialog builds an AlertDialog holding a two-column PickerView (feet 0 to
 * 10, inches 0 to 11) preset to the current values, defaulting to 5 and 0. Done passes the
 * picker's two selected strings to the listener, and Cancel only dismisses. The listener is not
 * part of the arguments, so a fragment recreated by the system reports nothing until setListener
 * is called again.
 */
package com.ixlato.lib.forms.views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlato.lib.forms.R;

import java.util.ArrayList;

public class CcDialogHeightPicker extends DialogFragment {
    public static final String TAG = CcDialogHeightPicker.class.getSimpleName();

    /**
     * Argument keys; the values are stored as strings and passed to the picker unchanged.
     */
    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_CURRENT_FEET = "extra_current_feet";
    private static final String EXTRA_CURRENT_INCHES = "extra_current_inches";

    private PickerView mPickerView;
    private String mTitle;
    private String mCurrentFt;
    private String mCurrentIn;
    private OnHeightSetListener mListener;

    /**
     * Instantiate a new height picker with the title, the current feet and inches, and the listener.
     */
    public static CcDialogHeightPicker newInstance(String title, String ft, String inch, OnHeightSetListener listener) {
        CcDialogHeightPicker dialog = new CcDialogHeightPicker();
        dialog.setListener(listener);

        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_CURRENT_FEET, ft);
        args.putString(EXTRA_CURRENT_INCHES, inch);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing arguments leave the fields null, and onCreateDialog later replaces them with the
        // default title and values.
        Bundle args = getArguments();
        if (args != null) {
            mTitle = args.getString(EXTRA_TITLE);
            mCurrentFt = args.getString(EXTRA_CURRENT_FEET);
            mCurrentIn = args.getString(EXTRA_CURRENT_INCHES);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // A null or empty title falls back to the default height title string.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.dh_forms_dialog_height_title);
        }
        builder.setMessage(mTitle);
        builder.setPositiveButton(R.string.dh_forms_btn_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the feet column and index 1 the inches column, matching the order of
                // allValues.
                if (mListener != null)
                    mListener.onHeightSet(mPickerView.getValues().get(0), mPickerView.getValues().get(1));
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dh_forms_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        final ArrayList<String> feet = new ArrayList<>();
        final ArrayList<String> inches = new ArrayList<>();

        // Feet run from "0" to "10" (11 entries) and inches from "0" to "11" (12 entries), so
        // inches never reach a full foot.
        for (int i = 0; i <= 10; i++) {
            feet.add(String.valueOf(i));
        }

        for (int i = 0; i <= 11; i++) {
            inches.add(String.valueOf(i));
        }

        final ArrayList<ArrayList<String>> allValues = new ArrayList<>();
        allValues.add(feet);
        allValues.add(inches);

        final ArrayList<String> mUnits = new ArrayList<>();
        mUnits.add(getString(R.string.dh_forms_dialog_height_unit_feet));
        mUnits.add(getString(R.string.dh_forms_dialog_height_unit_inches));

        final ArrayList<String> mInitialIndexes = new ArrayList<>();

        // Empty or missing current values default to 5 ft 0 in.
        if (TextUtils.isEmpty(mCurrentFt)) {
            mCurrentFt = "5";
        }
        if (TextUtils.isEmpty(mCurrentIn)) {
            mCurrentIn = "0";
        }

        // Despite the list's name, it holds the value strings themselves, one per column, in the
        // same order as allValues.
        mInitialIndexes.add(mCurrentFt);
        mInitialIndexes.add(mCurrentIn);

        // The picker is created each time the dialog is built, and the Done handler reads
        // whichever instance the latest build stored.
        mPickerView = PickerView.newInstancePicker(getActivity(), allValues, mUnits);

        mPickerView.setValues(mInitialIndexes);

        builder.setView(mPickerView);
        return builder.create();
    }

    /**
     * Set listener for the Dialog
     *
     * @param listener must implement {@link OnHeightSetListener}
     */
    public void setListener(OnHeightSetListener listener) {
        mListener = listener;
    }

    public interface OnHeightSetListener {
        void onHeightSet(String ft, String in);
    }
}
