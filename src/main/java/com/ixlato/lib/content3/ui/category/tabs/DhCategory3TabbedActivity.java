/*
 * Shows a pager of category lists, one page for each tab passed in the launch Intent, and routes
 * the actions those pages raise to new screens. Every screen it opens gets the same detail
 * settings that came with the Intent. getLaunchIntent packs the tabs and settings, onCreate reads
 * and checks them, and getItems turns the tabs into pager pages.
 */
package com.ixlato.lib.content3.ui.category.tabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseConductorPagerActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.viewpager.DhViewPagerItemController;
import com.ixlato.lib.content3.R;
import com.ixlato.lib.content3.ui.DhContent3DetailSettings;
import com.ixlato.lib.content3.ui.category.DhCategory3ActionListener;
import com.ixlato.lib.content3.ui.category.DhCategory3Activity;
import com.ixlato.lib.content3.ui.category.DhCategory3Controller;
import com.ixlato.lib.content3.ui.detail.DhContent3DetailActivity;

import java.util.ArrayList;
import java.util.List;

public class DhCategory3TabbedActivity extends DhBaseConductorPagerActivity implements DhCategory3ActionListener {

    private static final String EXTRA_TABS = "extra_tabs";
    private static final String EXTRA_SETTINGS = "extra_settings";

    private List<DhCategory3Tab> tabs;
    private DhContent3DetailSettings settings;

    /**
     * Callers must pass non-null tabs and settings, because onCreate throws
     * IllegalArgumentException if either is missing from the Intent.
     */
    public static Intent getLaunchIntent(
            Context context,
            ArrayList<DhCategory3Tab> tabs,
            DhContent3DetailSettings settings
    ) {
        return new Intent(context, DhCategory3TabbedActivity.class)
            .putParcelableArrayListExtra(EXTRA_TABS, tabs)
            .putExtra(EXTRA_SETTINGS, settings);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_conductor_coordinate_pager;
    }

    @Override
    public List<DhViewPagerItemController> getItems() {
        // Builds one page per tab in list order. Each page is a category controller for that tab's
        // id and name and is titled with the tab name. Two tabs give two pages, and an empty list
        // gives none.
        List<DhViewPagerItemController> controllers = new ArrayList<>();
        int size = tabs.size();
        for (int i = 0; i < size; i++) {
            DhCategory3Tab tab = tabs.get(i);
            DhCategory3Controller controller = DhCategory3Controller.newInstance(tab.getId(), tab.getName());
            controllers.add(new DhViewPagerItemController(tab.getName(), controller));
        }
        return controllers;
    }

    @Override
    public void launchContentDetail(View transitionView, String id, String name) {
        ActivityUtils.startActivity(this, transitionView, DhContent3DetailActivity.getLaunchIntent(this, id, name, settings));
    }

    @Override
    public void launchContentExternalUrl(View transitionView, String title, String url) {
        // ACTION_VIEW lets any installed app that handles the URL open it. When
        // DhUtils.isIntentAvailable finds no such app, an error message is shown and nothing is
        // launched.
        Intent intentToOpenUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (DhUtils.isIntentAvailable(this, intentToOpenUrl)) {
            ActivityUtils.startActivity(this, transitionView, intentToOpenUrl);
        } else {
            displayError(getString(R.string.dh_content3_intent_error));
        }
    }

    @Override
    public void launchContentTopic(View transitionView, String id, String name) {
        // Opens a single-category screen for the chosen topic and passes on this activity's
        // settings.
        ActivityUtils.startActivity(this, transitionView, DhCategory3Activity.getLaunchIntent(this, id, name, settings));
    }

    @Override
    public void setCategoryName(String categoryName) {
        // Do not set it for pager
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read and checked before super.onCreate, so tabs and settings are in place
        // before the base class setup begins.
        Intent intent = getIntent();
        tabs = intent.getParcelableArrayListExtra(EXTRA_TABS);
        settings = intent.getParcelableExtra(EXTRA_SETTINGS);
        if (tabs == null) {
            throw new IllegalArgumentException("Error need to have tabs");
        }
        if (settings == null) {
            throw new IllegalArgumentException("Error need to have the settings for content");
        }
        super.onCreate(savedInstanceState);
    }
}
