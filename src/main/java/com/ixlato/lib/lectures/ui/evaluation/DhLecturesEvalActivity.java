/*
 * Shows a lecture's evaluation form in a WebView and closes with RESULT_OK once the page reports
 * that the form is done. The lecture travels in the launch intent as a parcelable extra. onCreate
 * loads the lecture's URL with headers from the lectures singleton and wires two clients that
 * show, hide and advance the toolbar's progress view. The page signals completion by calling
 * onFormFinish on the JavaScript object named "Android".
 */
package com.ixlato.lib.lectures.ui.evaluation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixlato.lib.component.ui.DhBaseActivity;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.lectures.DhLecturesSingleton;
import com.ixlato.lib.lectures.R;
import com.ixlato.lib.lectures.models.DhLecture;

public class DhLecturesEvalActivity extends DhBaseActivity
{
    private static final String EXTRA_LECTURE = "extra_lecture";

    private DhLecture lecture;

    private WebView webView;

    /**
     * Builds the intent that carries the lecture; start it for a result to receive RESULT_OK when
     * the form finishes.
     */
    public static Intent getLaunchIntent(Context context, DhLecture lecture)
    {
        return new Intent(context, DhLecturesEvalActivity.class).putExtra(EXTRA_LECTURE, lecture);
    }

    /**
     * Ends the screen with RESULT_OK; it is reached from the page through
     * AndroidSubmitHandler.onFormFinish.
     */
    public void evalComplete()
    {
        setResult((RESULT_OK));
        finish();
    }

    @Override
    protected int getContentLayoutId()
    {
        return R.layout.dh_lectures_eval_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The lecture is required: without the extra, lecture is null and the loadUrl call below
        // throws.
        lecture = getIntent().getParcelableExtra(EXTRA_LECTURE);

        super.onCreate(savedInstanceState);

        webView = findViewById(R.id.dh_lectures_eval_webview);
        webView.setWebViewClient(new DhWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new DhWebChromeClient());
        // The headers come from the header provider held by DhLecturesSingleton and are sent with
        // this first request.
        webView.loadUrl(lecture.getUrl(), DhLecturesSingleton.getInstance().getHeaderProvider().getHeaders());
        // Exposes the handler to page scripts as the global "Android", so the form calls
        // Android.onFormFinish() to finish.
        webView.addJavascriptInterface(new AndroidSubmitHandler(), "Android");
    }

    private class DhWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true tells the WebView the app handled the URL, and nothing else opens it,
            // so taps on links do nothing.
            return true; // this is to override any links that may get clicked
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            DhUtils.setViewVisibility(getToolbarHelper().getProgressView(), false);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            DhUtils.setViewVisibility(getToolbarHelper().getProgressView(), true);
        }
    }

    private class DhWebChromeClient extends WebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            // newProgress runs from 0 to 100 and goes straight to the toolbar's progress view.
            getToolbarHelper().getProgressView().setProgress(newProgress);
        }
    }

    private class AndroidSubmitHandler
    {
        @JavascriptInterface
        public void onFormFinish()
        {
            // WebView runs JavascriptInterface methods on its own background thread, not the UI
            // thread, so evalComplete runs there.
            evalComplete();
        }
    }
}
