/*
 * Base for labelled input rows: a title, a required marker and a container into which each
 * subclass inflates its own control. A subclass constructor calls buildView, which inflates the
 * main layout and finds these shared views, and the subclass then adds its control to
 * getContentContainer. setup stores the title text, color resource and required flag, and
 * createBaseView applies them, so setup must come before createBaseView.
 */
package com.ixlato.lib.patientlist.ui.recycleritems.view.input;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.patientlist.R;

public abstract class DhPatientListBaseEditableView extends FrameLayout {

    private TextView mTitleTv;
    private ViewGroup mContainer;
    private String mTitleText;
    private int mTitleColor;
    private boolean mRequired;
    private View mRequiredView;
    private View mRootView;

    public DhPatientListBaseEditableView(Context context) {
        super(context);
    }

    public void buildView(LayoutInflater inflater) {
        inflater.inflate(getMainLayoutResId(), this, true);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTitleTv = this.findViewById(R.id.dh_pl_editable_title);
        mRootView = this.findViewById(R.id.dh_pl_base_editable_view);
        mContainer = (LinearLayout) this.findViewById(R.id.dh_pl_editable_container);
        mRequiredView = this.findViewById(R.id.dh_pl_editable_required_view);
    }

    protected void createBaseView() {
        DhUtils.setViewVisibility(mTitleTv, !DhUtils.isEmpty(mTitleText));
        // A colon is appended to the title, so "Room" is shown as "Room:".
        mTitleTv.setText(String.format("%s:", mTitleText));
        // For a required row, showRequired below replaces this color straight away.
        mTitleTv.setTextColor(getResources().getColor(mTitleColor));
        showRequired(mRequired);
    }

    protected ViewGroup getContentContainer() {
        return mContainer;
    }

    protected @LayoutRes
    int getMainLayoutResId() {
        return R.layout.dh_pl_base_editable_view;
    }


    @Override
    public View getRootView() {
        return mRootView;
    }

    public void setup(String titleText, int titleColor, boolean required) {
        mTitleText = titleText;
        mTitleColor = titleColor;
        mRequired = required;
    }

    /**
     * A required state turns the title red and shows the marker. Otherwise the stored title color
     * comes back and the marker is hidden with the subclass's chosen visibility.
     */
    protected void showRequired(boolean required) {
        if(required) {
            mTitleTv.setTextColor(getResources().getColor(R.color.dh_pl_missed_red));
            DhUtils.setViewVisibility(mRequiredView, true);
        } else {
            mTitleTv.setTextColor(getResources().getColor(mTitleColor));
            DhUtils.setViewVisibility(mRequiredView, false, getRequiredGoneVisibility());
        }
    }

    /**
     * Subclasses can override this; INVISIBLE keeps the marker's space, so the title does not
     * shift when the required state changes.
     */
    protected int getRequiredGoneVisibility() {
        return INVISIBLE;
    }
}
