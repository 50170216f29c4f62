package com.ixlato.lib.content3.view;

import android.content.Intent;
import android.view.View;

/**
 * Starts the activities that content parts open (viewers, links), from the screen hosting them.
 */
public interface DhContentActivityLauncher {
    void startContentActivity(View sharedView, Intent intent);

    void startContentActivityForResult(View sharedView, Intent intent, int requestCode);
}
