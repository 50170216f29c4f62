/*
 * Loads the URL from DhWebViewParams into a WebView with JavaScript and zoom on, with progress
 * shown by a SmoothProgressBar. The params arrive through the arguments set by newInstance and are
 * checked in onCreate. onCreateView builds the view, fetches the provider from DhWebViewSingleton
 * and installs the clients, and onActivityCreated, which runs after it, then loads the page. Extra
 * request headers are sent only for URLs the provider whitelists, and the host activity must
 * implement DhBaseActionListener, which receives the title and subtitle.
 */
package com.ixlato.lib.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixlato.lib.component.ui.DhBaseActionListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.HashMap;
import java.util.Map;

public class DhWebViewFragment extends Fragment {

    public final static String TAG = "DhWebViewFragment";

    final static String EXTRA_PARAMS = "extra_params";

    private DhWebViewParams mParams;

    private WebView mWebView;

    private DhBaseActionListener mBaseActionListener;

    private DhWebViewSingleton.Provider mProvider;

    public static DhWebViewFragment newInstance(DhWebViewParams params) {
        final DhWebViewFragment fragment = new DhWebViewFragment();
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_PARAMS, params);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Goes back in the web view history when possible.
     *
     * @return true if the activity should handle the back press itself
     */
    public boolean canActivityGoBack() {
        // Steps back in the page history when there is one, so the caller should skip its own back
        // handling.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack(); // go back must be called on the main thread
            return false;
        }

        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a fresh creation loads the url; after recreation the page comes from the state
        // saved in onSaveInstanceState.
        if(savedInstanceState == null){
            final String url = mParams.getUrl();

            // mProvider is assigned in onCreateView, so null here means the singleton held no
            // provider.
            if (mProvider == null) {
                throw new IllegalStateException("Error provider is null set the hWebViewSingleton.Provider in the singleton");
            }

            final Map<String, String> headersMap;

            // URLs that are not whitelisted get an empty map, so they never receive the provider's
            // headers.
            if (mProvider.isWhiteListedUrl(url)) {
                headersMap = mProvider.getWebViewHeaders(url);
            }
            else {
                headersMap = new HashMap<>();
            }

            // An empty map, including one from a whitelisted URL with no headers, uses the plain
            // loadUrl.
            if (headersMap.isEmpty()) {
                mWebView.loadUrl(url);
            }
            else {
                mWebView.loadUrl(url, headersMap);
            }

        }
        mWebView.restoreState(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement DhBaseActionListener; any other context throws a
        // ClassCastException here.
        mBaseActionListener = (DhBaseActionListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Bundle extras = getArguments();

        if (extras != null) {
            mParams = extras.getParcelable(EXTRA_PARAMS);
        }

        // The params are checked before super.onCreate, so a missing url fails fast with the
        // params' text in the message.
        if (mParams == null || TextUtils.isEmpty(mParams.getUrl())) {
            throw new IllegalArgumentException("Error need a url passed in using extra_url, mParams==" + mParams);
        }

        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dh_webview_fragment, container, false);

        mWebView = v.findViewById(R.id.dh_webview);

        SmoothProgressBar progressBar = v.findViewById(R.id.dh_webview_progress);
        Context ctx = getContext();

        //Remove Cookie sessions if necessary
        if (mParams.getClearSessions()) {
            // Only session cookies are removed; persistent cookies stay.
            CookieManager.getInstance().removeSessionCookie();
        }

        mProvider = DhWebViewSingleton.INSTANCE.getProvider();

        //Setup webview client
        mWebView.setWebViewClient(new DhWebViewClient(ctx, progressBar, mProvider));

        //Setup web settings
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        //Handle progress
        mWebView.setWebChromeClient(new DhWebChromeClient(progressBar));

        // The subtitle row is shown only when the params carry a subtitle.
        mBaseActionListener.showSubtitle(mParams.getSubTitle() != null);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to the old activity.
        mBaseActionListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();

        //Set subtitle title
        mBaseActionListener.setTitle(mParams.getTitle());
        mBaseActionListener.setSubtitle(mParams.getSubTitle());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the back and forward history for the restoreState call in onActivityCreated.
        mWebView.saveState(outState);
    }
}
