/*
 * Shows the out-of-office indicator as a switch, backed by a presenter from createPresenter. Each
 * attach to the window requests the status. setStatus then checks and enables the switch when the
 * status shows an indicator, and displayError unchecks and disables it. The switch is cached in
 * init.
 */
package com.ixlato.lib.outofoffice.ui.oncall;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import com.ixlato.lib.mvp2.view.MvpFrameLayout;
import com.ixlato.lib.outofoffice.R;
import com.ixlato.lib.outofoffice.models.OutOfOfficeStatus;
import com.ixlato.lib.outofoffice.ui.OutOfOfficeStatusContract;
import com.ixlato.lib.outofoffice.ui.OutOfOfficeStatusPresenter;

public class OutOfOfficeOnCallStatusView extends MvpFrameLayout<OutOfOfficeStatusContract.View, OutOfOfficeStatusContract.Presenter> implements OutOfOfficeStatusContract.View {


  private static final String TAG = OutOfOfficeOnCallStatusView.class.getSimpleName();

  private SwitchCompat mSwitch;

  @Override
  public void showProgress(boolean show) {

  }

  public OutOfOfficeOnCallStatusView(Context context) {
    super(context);
  }

  public OutOfOfficeOnCallStatusView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public OutOfOfficeOnCallStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public OutOfOfficeOnCallStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  @Override
  protected void init(Context context) {
    inflate(context, R.layout.dh_ooo_view_status_on_call, this);
    mSwitch = findViewById(R.id.dh_ooo_oncall_status_switch);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    updatedData();
  }

  @Override
  public OutOfOfficeStatusContract.Presenter createPresenter() {
    return OutOfOfficeStatusPresenter.newInstance();
  }

  /**
   * Requests the status without checking attachment, so calling it on a detached view still calls
   * the presenter.
   */
  public void updatedData() {
    getPresenter().getStatus();
  }

  /**
   * The error text is not shown; an error only leaves the switch off and not clickable.
   */
  @Override
  public void displayError(String message) {
    mSwitch.setClickable(false);
    mSwitch.setChecked(false);
  }

  /**
   * One flag drives both properties, so a status makes the switch clickable only when it also
   * turns it on.
   */
  @Override
  public void setStatus(OutOfOfficeStatus status) {
    mSwitch.setClickable(status.showIndicator());
    mSwitch.setChecked(status.showIndicator());
  }
}
