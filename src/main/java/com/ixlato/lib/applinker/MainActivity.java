/*
 * Demo screen with two buttons, each firing an ACTION_VIEW intent for a URI built from the
 * dh_app_linker_scheme string. One URI has the host test and the other has the host do_not_work,
 * so both link paths can be tried by hand.
 */
package com.ixlato.lib.applinker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ixlato.lib.component.ui.DhBaseActivity;

public class MainActivity extends DhBaseActivity implements View.OnClickListener {

    @Override
    protected int getContentLayoutId() {
        return R.layout.app_linker_main;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The scheme is read on each click, so the URIs always use the same string resource that
        // DhAppLinkerSingleton.init checks for PLACEHOLDER.
        String scheme = getString(R.string.dh_app_linker_scheme);
        if(id == R.id.btn_launch) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://test")));
        } else if(id == R.id.btn_not_launch) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://do_not_work")));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Example in-app linker");
        findViewById(R.id.btn_launch).setOnClickListener(this);
        findViewById(R.id.btn_not_launch).setOnClickListener(this);
    }
}
