/*
 * Shows a bottom sheet with three message-type choices and reports the one tapped. onCreateDialog
 * inflates the layout and registers the dialog itself as click handler on the urgent, normal and
 * silent rows. onClick maps the clicked view id to a DhMessageType constant for the listener. The
 * listener is held only in a field set by newInstance or setListener, so a recreated instance has
 * none until setListener is called again.
 */
package com.ixlato.lib.messaging.ui.widget.messagetype;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixlato.lib.messaging.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

@SuppressWarnings("RestrictedApi")
public class DhMessageTypeDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "DhMessageTypeDialog";
    private MessageTypeListener mListener;

    private View mSelectionsView;

    public static DhMessageTypeDialog newInstance(MessageTypeListener listener) {
        DhMessageTypeDialog dialog = new DhMessageTypeDialog();
        dialog.setListener(listener);
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // With no listener a tap does nothing, and the sheet stays open because dismiss sits
        // inside this check.
        if (mListener != null) {
            int id = v.getId();
            if (id == R.id.dh_mes_message_type_urgent) {
                mListener.onMessageTypeSelected(DhMessageType.URGENT);
            } else if (id == R.id.dh_mes_message_type_normal) {
                mListener.onMessageTypeSelected(DhMessageType.NORMAL);
            } else if (id == R.id.dh_mes_message_type_silent) {
                mListener.onMessageTypeSelected(DhMessageType.SILENT);
            }
            // Dismiss runs after any click while a listener is set, even for an id that matched no
            // branch.
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mSelectionsView =
                LayoutInflater.from(getContext()).inflate(R.layout.dh_mes_message_type_dialog, null);
        TextView urgent = mSelectionsView.findViewById(R.id.dh_mes_message_type_urgent);
        TextView normal = mSelectionsView.findViewById(R.id.dh_mes_message_type_normal);
        TextView silent = mSelectionsView.findViewById(R.id.dh_mes_message_type_silent);

        urgent.setOnClickListener(this);
        normal.setOnClickListener(this);
        silent.setOnClickListener(this);

        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(mSelectionsView);
        return dialog;
    }

    /**
     * Public so a caller can attach a listener again to an existing instance.
     */
    public void setListener(MessageTypeListener listener) {
        mListener = listener;
    }

    public interface MessageTypeListener {
        void onMessageTypeSelected(@DhMessageType String messageType);
    }
}
