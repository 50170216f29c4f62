/*
 * Shows the out-of-office status as one line of text inside a frame layout, backed by a presenter
 * from createPresenter. Each time the view is attached it asks the presenter for the status. The
 * answer comes back through setStatus, which formats it into a string resource, or through
 * displayError, which shows the message as is, and both write to the text view cached in init.
 */
package com.ixlato.lib.outofoffice.ui.messaging;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFrameLayout;
import com.ixlato.lib.outofoffice.R;
import com.ixlato.lib.outofoffice.models.OutOfOfficeStatus;
import com.ixlato.lib.outofoffice.ui.OutOfOfficeStatusContract;
import com.ixlato.lib.outofoffice.ui.OutOfOfficeStatusPresenter;

public class OutOfOfficeMessagingStatusView extends MvpFrameLayout<OutOfOfficeStatusContract.View, OutOfOfficeStatusContract.Presenter> implements OutOfOfficeStatusContract.View {


  private TextView mTvStatus;

  @Override
  public void showProgress(boolean show) {

  }

  public OutOfOfficeMessagingStatusView(Context context) {
    super(context);
  }

  public OutOfOfficeMessagingStatusView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public OutOfOfficeMessagingStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Inflates the layout into this view, adds a touch-feedback foreground taken from the theme, and
   * caches the text view that setStatus and displayError write to.
   */
  @Override
  protected void init(Context context) {
    inflate(context, R.layout.dh_ooo_view_status_messaging, this);
    setForeground(DhUtils.getDrawableFromAttrs(getContext(), R.attr.selectableItemBackground));
    mTvStatus = findViewById(R.id.dh_ooo_messaging_tv_status);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    updateData();
  }

  @Override
  public OutOfOfficeStatusContract.Presenter createPresenter() {
    return OutOfOfficeStatusPresenter.newInstance();
  }

  /**
   * Does nothing while detached; onAttachedToWindow calls it again, so the status is still fetched
   * once the view is attached.
   */
  public void updateData() {
    if (isAttachedToWindow()) {
      getPresenter().getStatus();
    }
  }

  @Override
  public void displayError(String message) {
    mTvStatus.setText(message);
  }

  @Override
  public void setStatus(OutOfOfficeStatus status) {
    Context context = getContext();
    mTvStatus.setText(context.getString(R.string.dh_ooo_messaging_status, status.getStatusMessage(context)));
  }
}
