/*
 * A vertical LinearLayout that inflates the new-or-returning user choice and reports which of its
 * two buttons was tapped. Every constructor runs build, which inflates the layout into this view
 * and registers this view as click listener on both buttons; onClick then dispatches on the button
 * id to the ActionListener.
 */
package com.ixlato.lib.login.ui.patient.intermediate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlato.lib.login.R;

public class DhLoginIntermediateView extends LinearLayout implements View.OnClickListener {

    /**
     * Only the two-argument constructor sets it; with the other constructors setActionListener
     * must be called before the buttons are tapped, since onClick dereferences it directly.
     */
    private ActionListener mActionListener;


    public DhLoginIntermediateView(Context context) {
        super(context);
        build();
    }


    public DhLoginIntermediateView(Context context, ActionListener actionListener) {
        super(context);
        build();
        setActionListener(actionListener);
    }


    public DhLoginIntermediateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }


    public DhLoginIntermediateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }


    private void build() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.dh_login_intermediate_view, this);
        findViewById(R.id.dh_login_intermediate_btn_new).setOnClickListener(this);
        findViewById(R.id.dh_login_intermediate_btn_returning).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dh_login_intermediate_btn_new) {
            mActionListener.onNewUserClicked(v);
        } else if (id == R.id.dh_login_intermediate_btn_returning) {
            mActionListener.onReturningUserClicked(v);
        }
    }


    public void setActionListener(ActionListener actionListener) {
        this.mActionListener = actionListener;
    }


    public interface ActionListener {
        void onNewUserClicked(View v);

        void onReturningUserClicked(View v);
    }
}
