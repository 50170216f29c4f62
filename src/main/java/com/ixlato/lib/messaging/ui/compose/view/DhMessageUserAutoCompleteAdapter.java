/*
 * Lists recipient search results as plain full-name rows for the compose view's autocomplete box.
 * The rows come from items that the compose view adds after each presenter search, not from the
 * widget's filtering. The filter computes nothing and publishes nothing, so typing never changes
 * the adapter's list by itself.
 */
package com.ixlato.lib.messaging.ui.compose.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixlato.lib.component.adapter.DhBaseAdapter;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.model.IDhSender;

/**
 * For composing messages. Simply a list of the full names of senders.
 */
public class DhMessageUserAutoCompleteAdapter extends DhBaseAdapter<IDhSender> implements Filterable {

    public DhMessageUserAutoCompleteAdapter(Context c) {
        super(c);
    }

    @Override
    public Filter getFilter() {
        // `performFiltering` returns null and `publishResults` does nothing, so the autocomplete
        // widget's filter pass leaves the adapter's items unchanged.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                return null;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused when the list supplies one; the inflated layout's root is cast directly
        // to `TextView`, so that layout must be a single `TextView`.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dh_mes_auto_complete_view, parent, false);
        }

        TextView tvName = (TextView) convertView;
        IDhSender sender = items.get(position);

        String fullName = sender.getFullName();

        tvName.setText(fullName);

        return convertView;
    }

}
