/*
 * Callbacks a host activity offers to its screens: error messages, progress bar and spinner
 * toggles, and handing over a scroll view.
 */
package com.ixlato.lib.patientlist.ui.widget;

import android.view.View;

public interface DhBaseActivityListener {
    void showError(String message);

    void showProgressBar(boolean show);

    void showIndicatorSpinner(boolean show);

    void setScroll(View scroll);
}
