/*
 * Takes the number in a plain EditText that accepts digits only, instead of the library's keypad,
 * so the plus/minus, decimal and style settings have no effect. Each handler always gets reference
 * -1 and decimal 0.0, along with the whole value as a BigDecimal.
 */
package com.codetroopers.betterpickers.numberpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Stand-in for betterpickers' NumberPickerDialogFragment (the served 3.1.0 is support-library based):
 * an androidx DialogFragment with a number field, shown by {@link NumberPickerBuilder}.
 */
public class NumberPickerDialogFragment extends DialogFragment {

    public interface NumberPickerDialogHandlerV2 {
        void onDialogNumberSet(int reference, BigInteger number, double decimal, boolean isNegative, BigDecimal fullNumber);
    }

    NumberPickerBuilder builder;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(requireContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        final NumberPickerBuilder b = builder;
        if (b != null && b.currentNumber != null) input.setText(String.valueOf(b.currentNumber));
        return new AlertDialog.Builder(requireContext())
                .setTitle(b != null ? b.titleText : null)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (b == null || input.getText().length() == 0) return;
                    BigDecimal full = new BigDecimal(input.getText().toString());
                    if (b.minNumber != null && full.compareTo(b.minNumber) < 0) {
                        Toast.makeText(requireContext(), "Min " + b.minNumber, Toast.LENGTH_LONG).show();
                        return;
                    }
                    for (NumberPickerDialogHandlerV2 handler : b.handlers) {
                        handler.onDialogNumberSet(-1, full.toBigInteger(), 0.0, full.signum() < 0, full);
                    }
                })
                .setNegativeButton(b != null && b.cancelText != null ? b.cancelText : getString(android.R.string.cancel),
                        (dialog, which) -> {
                            if (b != null && b.cancelListener != null) b.cancelListener.onCancelButtonClicked(dialog);
                        })
                .create();
    }
}
