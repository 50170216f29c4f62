/*
 * Shows a bottom sheet of response-time choices and reports the one tapped. onCreateDialog
 * inflates the layout and registers the dialog itself as click handler on the four option views.
 * onClick maps the clicked view id to a DhMessageResponseTime constant and passes it to the
 * listener. The listener is held only in a field set by newInstance or setListener, so after
 * recreation it is null until setListener is called again, and taps then do nothing.
 */
package com.ixlato.lib.messaging.ui.widget.responsetime;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixlato.lib.messaging.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

@SuppressWarnings("RestrictedApi")
public class DhMessageResponseTimeDialog extends DialogFragment implements View.OnClickListener {
    public static final String TAG = "DhMessageResponseTimeDialog";
    private ResponseTimeSelectedListener mListener;

    private View mSelectionsView;

    public static DhMessageResponseTimeDialog newInstance(ResponseTimeSelectedListener listener) {
        DhMessageResponseTimeDialog dialog = new DhMessageResponseTimeDialog();
        dialog.setListener(listener);
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is ignored, and the sheet stays open because dismiss is
        // inside this check.
        if (mListener != null) {
            int id = v.getId();
            // The four ids map in order to FIVE, TEN, FIFTEEN and NONE, giving the listener 300,
            // 600, 900 or 0.
            if (id == R.id.dh_mes_response_tv_5) {
                mListener.onResponseTimeSelected(DhMessageResponseTime.FIVE);
            } else if (id == R.id.dh_mes_response_tv_10) {
                mListener.onResponseTimeSelected(DhMessageResponseTime.TEN);
            } else if (id == R.id.dh_mes_response_tv_15) {
                mListener.onResponseTimeSelected(DhMessageResponseTime.FIFTEEN);
            } else if (id == R.id.dh_mes_response_tv_none) {
                mListener.onResponseTimeSelected(DhMessageResponseTime.NONE);
            }
            // Dismiss runs after any click while a listener is set, including an id that matched
            // no branch.
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mSelectionsView =
                LayoutInflater.from(getContext()).inflate(R.layout.dh_mes_view_compose_response_times_dialog, null);
        TextView five = mSelectionsView.findViewById(R.id.dh_mes_response_tv_5);
        TextView ten = mSelectionsView.findViewById(R.id.dh_mes_response_tv_10);
        TextView fifteen = mSelectionsView.findViewById(R.id.dh_mes_response_tv_15);
        TextView none = mSelectionsView.findViewById(R.id.dh_mes_response_tv_none);

        five.setOnClickListener(this);
        ten.setOnClickListener(this);
        fifteen.setOnClickListener(this);
        none.setOnClickListener(this);

        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(mSelectionsView);
        return dialog;
    }

    /**
     * Public so an existing instance can be given a listener again, for example after recreation.
     */
    public void setListener(ResponseTimeSelectedListener listener) {
        mListener = listener;
    }

    public interface ResponseTimeSelectedListener {
        void onResponseTimeSelected(@DhMessageResponseTime int responseTime);
    }
}
