/*
 * Spinner adapter for recipient names that uses the To picker layout for the closed view and the
 * dropdown layout for the open list.
 */
package com.ixlato.lib.messaging.ui.messages.view;

import android.content.Context;

import com.ixlato.lib.component.adapter.DhStringSpinnerAdapter;
import com.ixlato.lib.messaging.R;

public class DhMessageToSpinnerAdapter extends DhStringSpinnerAdapter {
    public DhMessageToSpinnerAdapter(Context context) {
        super(context, false, R.layout.dh_mes_to_view_picker, R.layout.dh_mes_to_view_picker_dropdown);
    }
}
