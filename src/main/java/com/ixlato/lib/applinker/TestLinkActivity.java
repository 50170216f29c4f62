/*
 * Plain titled screen showing the app_linker_link layout. getLaunchIntent builds an explicit
 * intent to it, for example one that a link handler can return for a matched URI.
 */
package com.ixlato.lib.applinker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixlato.lib.component.ui.DhBaseActivity;

public class TestLinkActivity extends DhBaseActivity {

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, TestLinkActivity.class);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.app_linker_link;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Test Linked Activity");
    }
}
