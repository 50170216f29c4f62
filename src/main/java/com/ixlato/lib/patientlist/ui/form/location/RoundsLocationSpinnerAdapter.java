package com.ixlato.lib.patientlist.ui.form.location;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.ixlato.lib.component.adapter.DhBaseAdapter;
import com.ixlato.lib.patientlist.R;
import com.ixlato.lib.patientlist.model.DhLocation;

import java.util.List;

/**
 * Spinner adapter for binding and showing {@link DhLocation} names
 */
@SuppressWarnings("WeakerAccess")
public class RoundsLocationSpinnerAdapter extends DhBaseAdapter<DhLocation> implements SpinnerAdapter {

    /**
     * Simple {@link ViewHolder} holding the picker text view
     */
    private static class ViewHolder {

        TextView tv;

        public ViewHolder(View itemView) {

            tv = itemView.findViewById(R.id.dh_string_picker_tv);
        }
    }

    private int mPickerDropdownId;

    private int mPickerId;

    /**
     * When true, position 0 is the hint and is drawn disabled in both the collapsed and dropdown
     * views.
     */
    private boolean mShowHintSelection;

    /**
     * Instantiates a new location spinner adapter.
     *
     * @param context           the context
     * @param showHintSelection whether index 0 is a hint entry
     */
    public RoundsLocationSpinnerAdapter(Context context, boolean showHintSelection) {

        super(context);

        mShowHintSelection = showHintSelection;
        mPickerId = R.layout.dh_view_picker;
        mPickerDropdownId = R.layout.dh_view_picker_dropdown;
    }

    @Override
    public void addAll(List<DhLocation> items, boolean clear, boolean notify) {

        super.addAll(items, clear, notify);
    }

    /**
     * Rows are recycled through convertView. A reused view must come from this same dropdown
     * layout, because its tag is cast to ViewHolder.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = mInflater.inflate(mPickerDropdownId, parent, false);
            holder = new RoundsLocationSpinnerAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {

            holder = (RoundsLocationSpinnerAdapter.ViewHolder) convertView.getTag();
        }

        String text = getItem(position).getName();

        holder.tv.setText(text);

        if (mShowHintSelection) {

            //
            // If position is more than 0 then show selection because index 0 should be default/hint position
            //
            holder.tv.setEnabled(position == 0 ? false : true);

        } else {

            //
            // No hint to show
            //
            holder.tv.setEnabled(true);
        }

        return convertView;
    }

    /**
     * Draws the collapsed spinner with its own layout and applies the same hint styling, so a
     * selected hint also looks inactive.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            convertView = mInflater.inflate(mPickerId, parent, false);
            holder = new RoundsLocationSpinnerAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        } else {

            holder = (RoundsLocationSpinnerAdapter.ViewHolder) convertView.getTag();
        }

        String text = getItem(position).getName();

        holder.tv.setText(text);


        if (mShowHintSelection) {

            //
            // If position is more than 0 then show selection because index 0 should be default/hint position
            //
            holder.tv.setEnabled(position == 0 ? false : true);

        } else {

            //
            // No hint to show
            //
            holder.tv.setEnabled(true);
        }

        return convertView;
    }

    /**
     * Views are not refreshed here; the new value shows only on the next getView or
     * getDropDownView call.
     */
    public void setShowHintSelection(boolean showHintSelection) {

        mShowHintSelection = showHintSelection;
    }

}
