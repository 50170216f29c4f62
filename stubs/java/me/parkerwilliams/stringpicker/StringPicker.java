package me.parkerwilliams.stringpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * Stand-in for the StringPicker widget (me.parkerwilliams.stringpicker), a library that no package
 * registry serves. A wheel of strings built on the framework NumberPicker, with only the members the
 * forms' picker columns call.
 */
public class StringPicker extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChanged(StringPicker picker, String oldVal, String newVal);
    }

    private ArrayList<String> values = new ArrayList<>();
    private OnValueChangeListener listener;

    public StringPicker(Context context) {
        this(context, null);
    }

    public StringPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.onValueChanged(StringPicker.this, valueAt(oldVal), valueAt(newVal));
                }
            }
        });
    }

    private String valueAt(int index) {
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }

    public void setValues(ArrayList<String> newValues) {
        values = newValues == null ? new ArrayList<String>() : new ArrayList<>(newValues);
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, values.size() - 1));
        if (!values.isEmpty()) {
            setDisplayedValues(values.toArray(new String[0]));
        }
    }

    public int getCurrent() {
        return getValue();
    }

    public void setCurrent(int position) {
        setValue(position);
    }

    public String getCurrentValue() {
        return valueAt(getValue());
    }

    public OnValueChangeListener getOnValueChangeListener() {
        return listener;
    }

    public void setOnValueChangeListener(OnValueChangeListener onValueChangeListener) {
        listener = onValueChangeListener;
    }
}
