/*
 * Spinner adapter for plain strings that inflates one layout for the closed spinner and another
 * for dropdown rows, reusing recycled views through a ViewHolder stored as the view tag. With hint
 * selection on, row 0 is shown disabled in both views so it reads as a prompt. For example, items
 * ["Pick one", "Red", "Blue"] show "Pick one" with its TextView disabled and the other two
 * enabled.
 */
package com.ixlato.lib.component.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixlato.lib.component.R;

public class DhStringSpinnerAdapter extends DhBaseAdapter<String> implements SpinnerAdapter {

    private int mPickerId;
    private int mPickerDropdownId;

    private boolean mShowHintSelection;

    public DhStringSpinnerAdapter(Context context) {
        this(context, true);
    }

    public DhStringSpinnerAdapter(Context context, boolean showHintSelection) {
        super(context);

        mShowHintSelection = showHintSelection;

        mPickerId = R.layout.dh_view_picker;
        mPickerDropdownId = R.layout.dh_view_picker_dropdown;
    }

    /**
     * Custom layouts must contain a TextView with id dh_string_picker_tv, because ViewHolder looks
     * it up there.
     */
    public DhStringSpinnerAdapter(Context context, boolean showHintSelection, int pickerId, int pickerDropdownId) {
        this(context, showHintSelection);

        mPickerId = pickerId;
        mPickerDropdownId = pickerDropdownId;
    }

    private static class ViewHolder {
        TextView tv;

        public ViewHolder(View view) {
            tv = view.findViewById(R.id.dh_string_picker_tv);
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // Recycled views were inflated here and tagged with a holder, which is what makes the
            // tag cast hold.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(mPickerDropdownId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.tv.setText(getItem(position));

        if(mShowHintSelection) {
            // Position 0 is disabled as the hint row, and every other row is enabled explicitly
            // because a recycled view may still carry the disabled state from row 0.
            holder.tv.setEnabled((position != 0));
        } else {
            holder.tv.setEnabled(true);
        }

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(mPickerId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.tv.setText(getItem(position));

        if(mShowHintSelection) {
            holder.tv.setEnabled((position != 0));
        } else {
            holder.tv.setEnabled(true);
        }

        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged, so the new setting applies only to views bound
     * afterwards.
     */
    public void setShowHintSelection(boolean showHintSelection) {
        mShowHintSelection = showHintSelection;
    }
}
