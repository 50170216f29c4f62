package com.codetroopers.betterpickers.numberpicker;

import androidx.fragment.app.FragmentManager;

import com.codetroopers.betterpickers.OnDialogCancelListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for betterpickers' NumberPickerBuilder (the served 3.1.0 is support-library based and
 * cannot take an androidx FragmentManager), with the members of the private fork the app calls
 * (title, cancel text and cancel listener). Shows a {@link NumberPickerDialogFragment}.
 */
public class NumberPickerBuilder {

    FragmentManager manager;
    int styleResId;
    int plusMinusVisibility;
    int decimalVisibility;
    BigDecimal minNumber;
    Integer currentNumber;
    String titleText;
    String cancelText;
    OnDialogCancelListener cancelListener;
    final List<NumberPickerDialogFragment.NumberPickerDialogHandlerV2> handlers = new ArrayList<>();

    public NumberPickerBuilder setFragmentManager(FragmentManager manager) {
        this.manager = manager;
        return this;
    }

    public NumberPickerBuilder setStyleResId(int styleResId) {
        this.styleResId = styleResId;
        return this;
    }

    public NumberPickerBuilder setPlusMinusVisibility(int visibility) {
        this.plusMinusVisibility = visibility;
        return this;
    }

    public NumberPickerBuilder setDecimalVisibility(int visibility) {
        this.decimalVisibility = visibility;
        return this;
    }

    public NumberPickerBuilder setMinNumber(BigDecimal minNumber) {
        this.minNumber = minNumber;
        return this;
    }

    public NumberPickerBuilder setCurrentNumber(Integer number) {
        this.currentNumber = number;
        return this;
    }

    /** Fork member. */
    public NumberPickerBuilder setTitleText(String text) {
        this.titleText = text;
        return this;
    }

    /** Fork member: the text of the cancel ("delete") button. */
    public NumberPickerBuilder setCancelText(String text) {
        this.cancelText = text;
        return this;
    }

    /** Fork member: called when the cancel ("delete") button is pressed. */
    public NumberPickerBuilder setOnDialogCancelListener(OnDialogCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public NumberPickerBuilder addNumberPickerDialogHandler(NumberPickerDialogFragment.NumberPickerDialogHandlerV2 handler) {
        handlers.add(handler);
        return this;
    }

    public void show() {
        if (manager == null) {
            return;
        }
        NumberPickerDialogFragment fragment = new NumberPickerDialogFragment();
        fragment.builder = this;
        fragment.show(manager, "number_dialog");
    }
}
