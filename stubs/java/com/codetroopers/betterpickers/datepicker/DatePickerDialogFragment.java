/*
 * Shows the framework DatePicker in a plain AlertDialog instead of the library's own picker. OK
 * asks the builder's error provider first and shows any refusal as a Toast; otherwise it passes
 * the picked day, month zero-based, to every handler.
 */
package com.codetroopers.betterpickers.datepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for betterpickers' DatePickerDialogFragment (the served 3.1.0 is support-library based):
 * an androidx DialogFragment with the framework DatePicker, shown by {@link DatePickerBuilder}.
 */
public class DatePickerDialogFragment extends DialogFragment {

    public interface DatePickerDialogHandler {
        void onDialogDateSet(int reference, int year, int monthOfYear, int dayOfMonth);
    }

    DatePickerBuilder builder;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(requireContext());
        final DatePickerBuilder b = builder;
        if (b != null) {
            if (b.minDate != null) picker.setMinDate(b.minDate.getDateInMillis());
            if (b.maxDate != null) picker.setMaxDate(b.maxDate.getDateInMillis());
            if (b.year != null && b.monthOfYear != null && b.dayOfMonth != null) {
                picker.updateDate(b.year, b.monthOfYear, b.dayOfMonth);
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String error = b == null || b.errorTextProvider == null ? null
                            : b.errorTextProvider.getErrorString(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    if (error != null) {
                        android.widget.Toast.makeText(requireContext(), error, android.widget.Toast.LENGTH_LONG).show();
                    } else if (b != null) {
                        for (DatePickerDialogHandler handler : b.handlers) {
                            handler.onDialogDateSet(b.reference, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        }
                    }
                })
                .setNegativeButton(b != null && b.cancelText != null ? b.cancelText : getString(android.R.string.cancel),
                        (dialog, which) -> {
                            if (b != null && b.cancelListener != null) b.cancelListener.onCancelButtonClicked(dialog);
                        })
                .create();
    }
}
