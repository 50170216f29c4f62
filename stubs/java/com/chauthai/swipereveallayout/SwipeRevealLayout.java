/*
 * In this stub the main view does not follow the finger. It moves only when a touch ends more than
 * 24 pixels from where it went down, whereas the library drags the view along as the finger moves.
 */
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the SwipeRevealLayout library (com.chauthai.swipereveallayout, not served by any
 * registry): a FrameLayout whose last child (the main view) slides left over the first child (the
 * secondary view) when swiped, revealing it. Only the members the app calls.
 */
public class SwipeRevealLayout extends FrameLayout {

    interface StateListener {
        void onOpenChanged(SwipeRevealLayout layout, boolean open);
    }

    private boolean lockDrag;
    private boolean open;
    private float downX;
    StateListener stateListener;

    public SwipeRevealLayout(Context context) {
        super(context);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLockDrag(boolean lock) {
        this.lockDrag = lock;
    }

    public boolean isOpened() {
        return open;
    }

    public void open(boolean animate) {
        setOpen(true, animate);
    }

    public void close(boolean animate) {
        setOpen(false, animate);
    }

    void setOpen(boolean open, boolean animate) {
        View main = getMainView();
        View secondary = getChildCount() > 1 ? getChildAt(0) : null;
        if (main != null) {
            float x = open && secondary != null ? -secondary.getWidth() : 0f;
            if (animate) main.animate().translationX(x); else main.setTranslationX(x);
        }
        if (this.open != open) {
            this.open = open;
            if (stateListener != null) stateListener.onOpenChanged(this, open);
        }
    }

    private View getMainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downX = ev.getX();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 24;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag) return super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > 24) setOpen(dx < 0, true);
        }
        return true;
    }
}
