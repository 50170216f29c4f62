package com.ixlato.lib.component.bottomnavigation;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.bluelinelabs.conductor.Controller;

/**
 * One tab of a stacked-tab navigation: its title and icon, the controller it shows, or an
 * activity to launch instead ({@link #getIntent} not null).
 */
public abstract class DhTabItemControllerProvider {

    @StringRes private final int titleResId;
    @DrawableRes private final int drawableResId;
    private final int tabId;

    public DhTabItemControllerProvider(@StringRes int titleResId, @DrawableRes int drawableResId,
            int tabId) {
        this.titleResId = titleResId;
        this.drawableResId = drawableResId;
        this.tabId = tabId;
    }

    public abstract Controller getController();

    /** An activity to start for this tab instead of showing a controller; null by default. */
    @Nullable
    public Intent getIntent(Context context) {
        return null;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public int getTabId() {
        return tabId;
    }
}
