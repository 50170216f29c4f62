/*
 * Asks for a new group name. newInstance stores the title in the arguments, and onCreateDialog
 * inflates a layout with a text field and wraps it in a yes/no AlertDialog. The positive button
 * passes the field's current text to the listener.
 */
package com.ixlato.lib.messaging.ui.widget.newgroup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlato.lib.messaging.R;

public class NewGroupDialog extends DialogFragment {
    public static final String TAG = "NewGroupDialog";
    public static final String EXTRA_TITLE = "title";

    private NewGroupDialogListener mListener;
    /**
     * Assigned in onCreateDialog and read when the positive button is pressed, so it refers to the
     * field of the most recently built dialog.
     */
    private EditText mEt;

    public static NewGroupDialog newInstance(String title, NewGroupDialogListener listener) {
        NewGroupDialog dialog = new NewGroupDialog();
        dialog.setListener(listener);

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * There is no fallback lookup through the parent fragment or activity, so if mListener is
     * null, confirming does nothing.
     */
    private void setListener(NewGroupDialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final String title = args.getString(EXTRA_TITLE, "");

        View customView = LayoutInflater.from(getContext()).inflate(R.layout.dh_mes_dialog_new_group, null, false);
        mEt = customView.findViewById(R.id.dh_mes_group_dialog_et_name);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    // The text is passed exactly as typed, empty or not. No trimming or validation
                    // happens here.
                    mListener.onConfirmPressed(mEt.getText().toString());
                }
            }
        });

        // The negative button has no handler, so cancelling just closes the dialog without
        // notifying the listener.
        builder.setNegativeButton(android.R.string.no, null);

        builder.setView(customView);
        return builder.create();
    }
}
