/*
 * A WebViewClient for HTML content parts that drives a shared loading view and hands links off to
 * an ACTION_VIEW activity instead of navigating inside the WebView. It counts page starts minus
 * finishes, and shows the loading view the first time that count is positive while nothing has
 * been shown yet. Every other start or finish posts a hide after DELAY_SHOW milliseconds. The
 * loading view and the launcher are held through weak references, so this client does not keep
 * them alive.
 */
package com.ixlato.lib.content3.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixlato.lib.component.utils.DhUtils;

import java.lang.ref.WeakReference;

public final class DhContentWebViewClient extends WebViewClient {
    // === Constants === //
    private static final int DELAY_SHOW = 500;

    // === Fields === //
    private final Runnable delayedHide = new Runnable() {
        @Override
        public void run() {
            DhUtils.setViewVisibility(loading.get(), false);
        }
    };

    private final WeakReference<DhContentActivityLauncher> activityLauncher;
    private final WeakReference<View> loading;
    /**
     * Becomes true once the loading view has been made visible and is never reset, so one client
     * shows loading at most once.
     */
    private boolean hasShown;
    /**
     * Pages started minus pages finished. It can go below zero if a finish arrives without a
     * start.
     */
    private int loadingCount = 0;

    // === Methods === //
    public DhContentWebViewClient(View loading, DhContentActivityLauncher activityLauncher) {
        this.loading = new WeakReference<>(loading);
        this.hasShown = false;
        this.activityLauncher = new WeakReference<>(activityLauncher);
    }

    private void launchUrlActivity(Context context, View view, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        // When no activity can handle the intent a toast is shown instead. When the launcher has
        // been collected, the link is dropped without feedback.
        if (DhUtils.isIntentAvailable(context, intent)) {
            DhContentActivityLauncher launcher = activityLauncher.get();
            if (launcher != null) {
                launcher.startContentActivity(view, intent);
            }
        } else {
            Toast.makeText(context, R.string.dh_content3_view_intent_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void showLoading(boolean increment) {
        // Trace: the first start gives a count of 1 and hasShown is false, so the view is shown. A
        // second start gives 2 but hasShown is now true, so a hide is posted. A finish gives 1 and
        // posts a hide again.
        int loadCount = increment ? ++loadingCount : --loadingCount;
        boolean shouldShow = loadCount > 0 && !hasShown;

        if (shouldShow) {
            DhUtils.setViewVisibility(loading.get(), true);
        } else {
            View loadingView = loading.get();
            if (loadingView != null) {
                // The hide is posted with a delay rather than applied at once, and each call posts
                // the same runnable again.
                loadingView.postDelayed(delayedHide, DELAY_SHOW);
            }
        }

        // The flag is set only after the visibility decision above, so that check still sees the
        // previous value.
        if (shouldShow) {
            hasShown = true;
        }
    }


    // === Methods : Getters === //
    public boolean hasShown() {
        return hasShown;
    }

    // === Methods : Callbacks === //
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        showLoading(false);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        showLoading(true);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Any non-null URL is handed off and true is returned, so the WebView itself never loads
        // it.
        final Uri uri = request.getUrl();
        if (uri != null) {
            launchUrlActivity(view.getContext(), view, uri);
            return true;
        }

        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The string overload parses the URL and always hands it off, returning true.
        launchUrlActivity(view.getContext(), view, Uri.parse(url));
        return true;
    }
}
