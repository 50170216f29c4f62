/*
 * Custom view that shows the current on-call status text. It asks its presenter for the status
 * each time it is attached to a window. While attached, it is registered on the default EventBus,
 * so any `UpdateStatusEvent` posted elsewhere triggers a fresh fetch. It also acts as a Picasso
 * `Target` and uses a loaded bitmap as its background.
 */
package com.ixlato.lib.oncall2.ui.status;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.lib.mvp2.view.MvpFrameLayout;
import com.ixlato.lib.oncall2.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OnCallStatusBottomButton extends MvpFrameLayout<OnCallStatusContract.View, OnCallStatusContract.Presenter> implements OnCallStatusContract.View, Target {
    public static final String TAG = "OnCallStatusBottomButton";

    private ImageView ivIcon;
    private TextView tvStatus;
    private TextView tvTitle;

    public OnCallStatusBottomButton(Context context) {
        super(context);
    }

    public OnCallStatusBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnCallStatusBottomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void displayError(String error) {
        // Ignores the error message and shows the offline status string instead.
        tvStatus.setText(R.string.dh_on_call_status_offline);
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public TextView getTvStatus() {
        return tvStatus;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    @Override
    protected void init(Context context) {
        // Sets the three child fields. `displayError`, `setStatus` and the getters read them, so
        // they are null until this runs.
        inflate(context, R.layout.dh_on_call_status_view, this);
        tvStatus = findViewById(R.id.dh_on_call_status_tv_status);
        tvTitle = findViewById(R.id.dh_on_call_status_tv_title);
        ivIcon = findViewById(R.id.dh_on_call_status_iv_icon);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fetches on every attach, so the status is current whenever the view is shown again.
        getPresenter().getStatus();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Matches the register call in `onAttachedToWindow`, so the bus stops delivering events to
        // this view once it is detached.
        EventBus.getDefault().unregister(this);
    }

    /**
     * `ThreadMode.MAIN` delivers on the main thread. The attached check skips the fetch for a view
     * that is no longer on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateStatusEvent event) {
        if(event != null) {
            if(isAttachedToWindow()) {
                getPresenter().getStatus();
            }
        }
    }

    @Override
    public void setStatus(String status) {
        tvStatus.setText(status);
    }

    @Override
    public void showProgress(boolean loading) {
        // nothing
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // A successful image load replaces the whole background of this layout.
        setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // nothing
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        // nothing
    }

    /**
     * Marker event with no fields. Posting any instance on the default bus makes every attached
     * button refetch its status.
     */
    public static class UpdateStatusEvent {

    }

    @Override
    public OnCallStatusContract.Presenter createPresenter() {
        return OnCallStatusPresenter.newInstance();
    }
}
