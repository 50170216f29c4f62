package com.ixlato.lib.discussions.ui.base;

import android.content.Context;
import android.view.View;

/**
 * A plain-object MVP view over an inflated layout: it keeps the root view and gives its context.
 */
public class BaseMvpView implements MvpView {
    private final View rootView;

    public BaseMvpView(View rootView) {
        this.rootView = rootView;
    }

    public Context getContext() {
        return rootView.getContext();
    }

    public View getRootView() {
        return rootView;
    }
}
