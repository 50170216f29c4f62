/*
 * Shows the framework TimePicker in a plain AlertDialog in place of the library's radial clock
 * face. OK reports the picked hour and minute to the one listener, with this fragment as the
 * dialog argument. The negative button calls the cancel listener, and an empty field gives the
 * default cancel text.
 */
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
    private boolean forced24h;
    private String titleText;
    private String cancelText;
    private com.codetroopers.betterpickers.OnDialogCancelListener cancelListener;

    public RadialTimePickerDialogFragment setForced24hFormat() {
        this.forced24h = true;
        return this;
    }

    public RadialTimePickerDialogFragment setTitleText(String text) {
        this.titleText = text;
        return this;
    }

    public RadialTimePickerDialogFragment setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    /** Fork member: called when the cancel ("delete") button is pressed. */
    public RadialTimePickerDialogFragment setOnDialogCancelListener(com.codetroopers.betterpickers.OnDialogCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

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
        if (forced24h) picker.setIs24HourView(true);
        return new AlertDialog.Builder(requireContext())
                .setTitle(titleText)
                .setView(picker)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onTimeSet(this, picker.getHour(), picker.getMinute());
                    }
                })
                .setNegativeButton(cancelText != null ? cancelText : getString(android.R.string.cancel), (dialog, which) -> {
                    if (cancelListener != null) cancelListener.onCancelButtonClicked(dialog);
                })
                .create();
    }
}
