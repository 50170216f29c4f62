/*
 * Watches the layouts of one root view and turns changes in the window's visible height into
 * keyboard open and close events. The constructor registers the helper as a global layout listener
 * at once. onGlobalLayout compares the root view's height with the visible frame and flips
 * isSoftKeyboardOpened, so listeners hear one event for each change of state, not one for each
 * layout pass. Adding the first listener registers the layout listener again, and removing the
 * last one unregisters it.
 */
package com.ixlato.lib.component.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the soft keyboard opens or closes, from the height that the keyboard
 * takes from the watched view's window.
 */
public class DhSoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /**
     * A height change smaller than this (in dp) is taken for a bar, not a keyboard.
     */
    private static final int MIN_KEYBOARD_DP = 100;

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
    private final View activityRootView;
    private boolean isSoftKeyboardOpened;

    public DhSoftKeyboardStateHelper(View activityRootView) {
        this.activityRootView = activityRootView;
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        activityRootView.getWindowVisibleDisplayFrame(r);
        // The part of the root view that the visible frame does not cover; for example, a 2000 px
        // root with a visible frame 1200 px tall gives 800.
        final int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
        final float density = activityRootView.getResources().getDisplayMetrics().density;
        // The threshold is in px: 100 dp at density 3 is 300 px, so an 800 px difference opens and
        // a 150 px one does not. A difference of exactly the threshold changes neither state,
        // because both tests are strict.
        if (!isSoftKeyboardOpened && heightDiff > MIN_KEYBOARD_DP * density) {
            isSoftKeyboardOpened = true;
            // The loop runs over a copy, so a listener may add or remove listeners from inside its
            // callback without breaking the iteration.
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardOpened(heightDiff);
            }
        } else if (isSoftKeyboardOpened && heightDiff < MIN_KEYBOARD_DP * density) {
            isSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : new ArrayList<>(listeners)) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        // Removing before adding keeps a single registration, even though the constructor has
        // already registered the helper.
        if (listeners.isEmpty()) {
            final ViewTreeObserver observer = activityRootView.getViewTreeObserver();
            observer.removeOnGlobalLayoutListener(this);
            observer.addOnGlobalLayoutListener(this);
        }
        listeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
        // With no listeners left, layout passes are no longer watched until a later add registers
        // the helper again.
        if (listeners.isEmpty()) {
            activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
