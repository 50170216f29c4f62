/*
 * Asks the user to confirm deleting an entry. newInstance stores the title and an index in the
 * fragment arguments, and onCreateDialog builds a yes/no AlertDialog from them. Either button
 * reports the same index to a GroupDeleteDialogListener. The listener given to newInstance lives
 * only in a field, so when that field is null, as after the system recreates the fragment,
 * getListener falls back to the parent fragment and then to the activity.
 */
package com.ixlato.lib.messaging.ui.widget.groupdelete;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

public class GroupDeleteDialog extends DialogFragment {
    public static final String TAG = "groupdeletedialog";
    public static final String EXTRA_TITLE = "title";
    /**
     * The index is not interpreted here. It is passed unchanged to both listener callbacks.
     */
    public static final String EXTRA_INDEX = "index";

    private GroupDeleteDialogListener mListener;

    public static GroupDeleteDialog newInstance(String title, int index, GroupDeleteDialogListener listener) {
        GroupDeleteDialog dialog = new GroupDeleteDialog();
        dialog.setListener(listener);

        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putInt(EXTRA_INDEX, index);
        dialog.setArguments(bundle);

        return dialog;

    }

    private void setListener(GroupDeleteDialogListener listener) {
        mListener = listener;
    }

    /**
     * The first successful lookup is cached in mListener, with the parent fragment preferred over
     * the activity. The method can still return null, which both button handlers check before
     * calling.
     */
    private GroupDeleteDialogListener getListener() {
        if (mListener == null) {
            if (getParentFragment() instanceof GroupDeleteDialogListener) {
                mListener = (GroupDeleteDialogListener) getParentFragment();
            } else if (getActivity() instanceof GroupDeleteDialogListener) {
                mListener = (GroupDeleteDialogListener) getActivity();
            }
        }
        return mListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The empty title and index 0 apply only if the arguments lack these keys, and newInstance
        // always sets both.
        final String title = args.getString(EXTRA_TITLE, "");
        final int index = args.getInt(EXTRA_INDEX, 0);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GroupDeleteDialogListener listener = getListener();
                if (listener != null) {
                    listener.onConfirmDeletePressed(index);
                }
            }
        });

        // The cancel button also reports the index, so the listener can tell which entry's
        // deletion was declined.
        builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GroupDeleteDialogListener listener = getListener();
                if (listener != null) {
                    listener.onCancelDeletePressed(index);
                }
            }
        });
        return builder.create();
    }
}
