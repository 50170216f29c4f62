/*
 * Hosts the category screens in a Conductor router. It is started by an intent carrying a category
 * id, a name and a required DhContent3DetailSettings. onCreate copies these extras into fields,
 * and the root controller is built from the id and name. Choosing a topic pushes another category
 * controller onto the same router and sets the subtitle. Choosing content opens a detail activity
 * that receives the same settings. An external url opens in whatever app can view it, or shows an
 * error if none can.
 */
package com.ixlato.lib.content3.ui.category;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.HorizontalChangeHandler;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.ui.DhBaseConductorActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.R;
import com.ixlato.lib.content3.ui.DhContent3DetailSettings;
import com.ixlato.lib.content3.ui.detail.DhContent3DetailActivity;

public class DhCategory3Activity extends DhBaseConductorActivity implements DhCategory3ActionListener {
    /**
     * Intent extra keys, shared by the launch intent builders and onCreate.
     */
    private static final String EXTRA_ID = "extra_id";
    private static final String EXTRA_NAME = "extra_name";
    private static final String EXTRA_SETTINGS = "extra_settings";

    private String id;
    private String name;
    private DhContent3DetailSettings settings;

    public static Intent getLaunchIntent(Context context, String categoryId, String categoryName, DhContent3DetailSettings settings) {
        return new Intent(context, DhCategory3Activity.class)
                .putExtra(EXTRA_ID, categoryId)
                .putExtra(EXTRA_NAME, categoryName)
                .putExtra(EXTRA_SETTINGS, settings);
    }

    /**
     * No id extra is added, so onCreate reads a null id and the root controller is created with a
     * null id and this name.
     */
    public static Intent getLaunchIntentTop(Context context, String contentName, DhContent3DetailSettings settings) {
        return new Intent(context, DhCategory3Activity.class)
                .putExtra(EXTRA_NAME, contentName)
                .putExtra(EXTRA_SETTINGS, settings);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dh_activity_conductor_coordinate_subtitle;
    }

    @Override
    protected Controller getRootController() {
        // Built from the id and name that onCreate copied out of the intent.
        return DhCategory3Controller.newInstance(id, name);
    }

    @Override
    public void launchContentDetail(View sharedElement, String categoryId, String categoryName) {
        // Forwards this activity's settings, so detail screens opened from any nested topic use
        // the same action settings.
        ActivityUtils.startActivity(this, sharedElement, DhContent3DetailActivity.getLaunchIntent(this, categoryId, categoryName, this.settings));
    }

    @Override
    public void launchContentExternalUrl(View sharedElement, String categoryId, String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Checks that some activity can handle the ACTION_VIEW intent before starting it. Starting
        // an intent with no handler would throw ActivityNotFoundException; here the user sees an
        // error message instead.
        if (DhUtils.isIntentAvailable(this, intent)) {
            ActivityUtils.startActivity(this, sharedElement, intent);
        } else {
            displayError(getString(R.string.dh_content3_intent_error));
        }
    }

    @Override
    public void launchContentTopic(View sharedElement, String categoryId, String categoryName) {
        final Router router = getRouter();
        final RouterTransaction transaction = RouterTransaction
                .with(DhCategory3Controller.newInstance(categoryId, categoryName));
        // The same horizontal change handler is used for both push and pop, so going back animates
        // like the forward move, only reversed.
        transaction.pushChangeHandler(new HorizontalChangeHandler());
        transaction.popChangeHandler(new HorizontalChangeHandler());
        router.pushController(transaction);
        // The subtitle follows the topic just pushed; setCategoryName can replace it later.
        setSubtitle(categoryName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        this.name = intent.getStringExtra(EXTRA_NAME);
        this.id = intent.getStringExtra(EXTRA_ID);
        this.settings = intent.getParcelableExtra(EXTRA_SETTINGS);
        // Missing settings stop the activity with an IllegalArgumentException before any screen is
        // built.
        if (this.settings == null) {
            throw new IllegalArgumentException("Error need to have the DhContent3DetailSettings set for the detail view");
        }

        // The fields are set before super.onCreate runs, so they are already in place if the base
        // class builds the root controller during its own onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setCategoryName(String name) {
        setSubtitle(name);
    }
}
