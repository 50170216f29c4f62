/*
 * Shows a dialog holding an image-based value picker chosen by a chart-type string and passes the
 * picked value to a callback. newInstance stores the current value, the chart type, the title and
 * the subtitle in the fragment arguments, but keeps the callback only in a field. onCreateDialog
 * builds the selector, prefills it with the current value and adds it to the layout. The Select
 * button reports the selector's value and then dismisses. When the system recreates the fragment
 * through its no-argument constructor, the callback field is null, so Select then only dismisses.
 */
package com.ixlato.lib.forms.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.forms.R;
import com.ixlato.lib.forms.ui.imageselectors.IDhImageSelector;
import com.ixlato.lib.forms.ui.imageselectors.poop.DhPoopPainSelector;

public class DhImageSelectorDialog extends DialogFragment {

    private static final String EXTRA_CHART_TYPE = "extra_chart_type";
    private static final String EXTRA_RESULT = "extra_result";
    private static final String EXTRA_SUBTITLE = "extra_subtitle";
    private static final String EXTRA_TITLE = "extra_title";

    public static final String TAG = "DhImageSelectorDialog";

    private String mChartType;
    private IDhImageSelector mImageSelector;
    private String mResult;
    private ImageSelectorResult mSelectorResult;

    /**
     * The callback is set directly on the instance rather than placed in the arguments Bundle.
     */
    public static DhImageSelectorDialog newInstance(ImageSelectorResult result, String currentValue, String chartType,
                                             String title, String subtitle) {
        DhImageSelectorDialog dialog = new DhImageSelectorDialog();
        dialog.setDialogResult(result);
        Bundle args = new Bundle();
        args.putString(EXTRA_RESULT, currentValue);
        args.putString(EXTRA_CHART_TYPE, chartType);
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_SUBTITLE, subtitle);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View rootView = View.inflate(getActivity(), R.layout.dh_fragment_image_select_dialog, null);
        LinearLayout layout = rootView.findViewById(R.id.dh_image_selector_container);
        String title = "";
        String subtitle = "";

        Bundle args = getArguments();
        // The chart type must be present: a null value makes the string switch throw
        // NullPointerException, and an unmapped value throws RuntimeException.
        if (args != null) {
            mResult = args.getString(EXTRA_RESULT);
            mChartType = args.getString(EXTRA_CHART_TYPE);
            title = args.getString(EXTRA_TITLE);
            subtitle = args.getString(EXTRA_SUBTITLE);
        }

        // Find the right type of selector
        switch (mChartType){
            // Only this chart type string is mapped to a selector.
            case "poop_pain": {
                mImageSelector = new DhPoopPainSelector(getActivity());
                break;
            }
            default: {
                throw new RuntimeException("No ImageSelector for type " + mChartType);
            }
        }
        // setup runs before any value is applied; a current value that DhUtils.isEmpty treats as
        // empty leaves the selector at its setup state.
        mImageSelector.setup();
        if (!DhUtils.isEmpty(mResult)) {
            mImageSelector.setValue(mResult);
        }
        // The selector implementation must be an ImageView, or this cast throws
        // ClassCastException.
        layout.addView((ImageView) mImageSelector);

        TextView txtHeader = rootView.findViewById(R.id.dh_image_selector_title);
        txtHeader.setText(title);
        TextView txtSubtitle = rootView.findViewById(R.id.dh_image_selector_subtitle);
        txtSubtitle.setText(subtitle);

        builder.setView(rootView);
        builder.setPositiveButton(R.string.dh_forms_dialog_select, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mSelectorResult != null) {
                    // The value is read from the selector at click time, so it reflects whatever
                    // the user picked in the dialog.
                    mSelectorResult.finish(mImageSelector.getValue());
                }
                DhImageSelectorDialog.this.dismiss();
            }
        });

        Dialog dialog = builder.create();

        // Runs after create() but before the dialog is shown, while window features can still be
        // requested; this hides the default title area because the layout has its own title and
        // subtitle views.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    public void setDialogResult(ImageSelectorResult result) {
        mSelectorResult = result;
    }

    public interface ImageSelectorResult {
        void finish(String result);
    }
}
