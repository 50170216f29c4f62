package com.codetroopers.betterpickers.radialtimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for betterpickers' RadialTimePickerDialogFragment. The served betterpickers 3.1.0 is built
 * on the support library and cannot take the androidx FragmentManager the app passes, so this
 * androidx DialogFragment with the framework TimePicker keeps the members the app calls.
 */
public class RadialTimePickerDialogFragment extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialTimePickerDialogFragment dialog, int hourOfDay, int minute);
    }

    private int hour;
    private int minute;
    private OnTimeSetListener listener;

    public RadialTimePickerDialogFragment setStartTime(int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;
        return this;
    }

    public RadialTimePickerDialogFragment setOnTimeSetListener(OnTimeSetListener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimePicker picker = new TimePicker(requireContext());
        picker.setHour(hour);
        picker.setMinute(minute);
        return new AlertDialog.Builder(requireContext())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onTimeSet(this, picker.getHour(), picker.getMinute());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
