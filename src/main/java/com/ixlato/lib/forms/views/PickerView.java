/*
 * Builds a horizontal row of scrollable string columns, with right padding between columns. The
 * plain picker adds one column per title and list. The quantity picker adds a titled whole-part
 * column, an untitled fractional column and a units column, and it swaps the first two columns'
 * lists whenever the unit changes so their options follow the chosen unit. Instances come only
 * from the two static factories. Selections are then read or written by child index through
 * getPicker, getValues and setValues, which cast every child to PickerColumnView.
 */
package com.ixlato.lib.forms.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.R;

import java.util.ArrayList;
import java.util.List;

import me.parkerwilliams.stringpicker.StringPicker;

@SuppressLint("ViewConstructor")
public class PickerView extends LinearLayout {

    /**
     * build runs before the column setup so orientation and centering are set and old children are
     * cleared before columns are added.
     */
    private PickerView(Context context, ArrayList<ArrayList<String>> columns, ArrayList<String> titles) {
        super(context);
        build();
        setupPicker(columns, titles);
    }

    private PickerView(Context context, ArrayList<ArrayList<String>> columnsWhole, ArrayList<ArrayList<String>> columnsFractional, ArrayList<String> units, String whole, String fractional) {
        super(context);
        build();
        setupQuantityPicker(columnsWhole, columnsFractional, units, whole, fractional);
    }

    private void build() {
        removeAllViews();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * hasPadding adds the large padding dimension on the right edge only, which spaces this column
     * from the next one.
     */
    private PickerColumnView createColumn(String title, ArrayList<String> column, boolean hasPadding) {
        PickerColumnView pickerColumn = new PickerColumnView(getContext(), column, title);
        if (hasPadding) {
            pickerColumn.setPadding(0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.dh_padding_large), 0);
        }
        return pickerColumn;
    }

    public static PickerView newInstancePicker(Context context, ArrayList<ArrayList<String>> columns, ArrayList<String> titles) {
        return new PickerView(context, columns, titles);
    }

    public static PickerView newInstanceQuantityPicker(Context context, ArrayList<ArrayList<String>> columnsWhole, ArrayList<ArrayList<String>> columnsFractional, ArrayList<String> units, String whole, String fractional) {
        return new PickerView(context, columnsWhole, columnsFractional, units, whole, fractional);
    }

    private void setupPicker(ArrayList<ArrayList<String>> columns, ArrayList<String> titles) {
        // Each column needs exactly one title; a mismatch such as 3 lists and 2 titles throws
        // instead of reading past the titles list.
        if (columns.size() != titles.size()) {
            throw new IllegalStateException("ERROR columns and titles size do not match columns: " + columns.size() +
                    " titles: " + titles.size());
        }
        removeAllViews();
        int size = columns.size();

        for (int i = 0; i < size; i++) {
            ArrayList<String> list = columns.get(i);
            // Every column but the last gets right padding, so with 3 columns indices 0 and 1 are
            // padded and index 2 is not.
            addView(createColumn(titles.get(i), list, i != size - 1));
        }
    }

    /**
     * Index 0 of columnsWhole and columnsFractional holds the initial lists, and both outer lists
     * need an entry for each unit position because the listener below indexes them by the selected
     * unit.
     */
    private void setupQuantityPicker(ArrayList<ArrayList<String>> columnsWhole, ArrayList<ArrayList<String>> columnsFractional, ArrayList<String> units, String whole, String fractional) {
        final PickerColumnView pickerWhole = createColumn(whole, columnsWhole.get(0), true);
        final PickerColumnView pickerFactional = createColumn("", columnsFractional.get(0), true);
        final PickerColumnView pickerUnits = createColumn(fractional, units, false);

        addView(pickerWhole);
        addView(pickerFactional);
        addView(pickerUnits);

        pickerUnits.getPicker().setOnValueChangeListener(new StringPicker.OnValueChangeListener() {
            @Override
            public void onValueChanged(StringPicker picker, String oldVal, String newVal) {
                // Reselecting the same unit leaves the other columns untouched.
                if (DhUtils.equals(oldVal, newVal)) return;
                // Current values and positions are captured before setColumn replaces the lists,
                // so setValueBest can try to restore the earlier choice in the new lists.
                String curentColumnFractionalValue = pickerFactional.getValue();
                int curentColumnFractionalPosition = pickerFactional.getPosition();
                String curentColumnWholeValue = pickerWhole.getValue();
                int curentColumnWholePosition = pickerWhole.getPosition();
                // The unit index picks the matching list pair; for example, unit index 1 loads
                // columnsFractional.get(1) and columnsWhole.get(1).
                int position = picker.getCurrent();
                ArrayList<String> pickerFractionalColumn = columnsFractional.get(position);
                ArrayList<String> pickerWholeColumn = columnsWhole.get(position);
                pickerFactional.setColumn(pickerFractionalColumn);
                pickerWhole.setColumn(pickerWholeColumn);
                pickerFactional.setValueBest(curentColumnFractionalValue, curentColumnFractionalPosition);
                pickerWhole.setValueBest(curentColumnWholeValue, curentColumnWholePosition);
            }
        });

    }

    public PickerColumnView getPicker(int index) {
        return (PickerColumnView) getChildAt(index);
    }

    public ArrayList<String> getValues() {
        ArrayList<String> values = new ArrayList<>();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            values.add(((PickerColumnView) getChildAt(i)).getValue());
        }
        return values;
    }

    /**
     * Values are applied by position to each child in order, so the list must hold at least as
     * many entries as there are columns; extra entries are ignored.
     */
    public void setValues(List<String> values) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            ((PickerColumnView) getChildAt(i)).setValue(values.get(i));
        }
    }
}
