/*
 * Shows a PDF in a paged view with a page counter. onCreate turns the given path into a cache file
 * name. If that file already exists in the cache directory, it is opened directly at the saved
 * page. Otherwise the presenter fetches the bytes and setPdf hands them to the view along with
 * that cache name. The activity sets RESULT_OK at creation, echoing back any Parcelable the caller
 * supplied, and tracks the selected page so it survives recreation.
 */
package com.ixlato.lib.pdfviewer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpDhBaseActivity;
import com.ixlato.lib.pdfviewer.R;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.util.Locale;

public class DhPdfViewerActivity extends MvpDhBaseActivity<DhPdfViewerContract.View, DhPdfViewerContract.Presenter>
        implements DhPdfViewerContract.View {

    /**
     * Written into the saved state but not read back in this class.
     */
    public static final String EXTRA_PAGE_COUNT = "extra_page_count";
    private static final String EXTRA_PATH = "extra_path";

    /**
     * The same key is used both for the incoming intent extra and for the extra in the returned
     * result.
     */
    public static final String EXTRA_ON_RESULT_DATA = "extra_on_result_data";
    private static final String EXTRA_PAGE_NUM = "page_num";
    private static final String TAG = "DhPdfViewerActivity";
    private TextView pageCounter;
    private DhPdfViewerView pdfView;
    private int currentIndex = 0;
    private int pageCount;
    private View rootView;
    private String path;
    private String cacheName;
    private View loading;
    private Parcelable onResultData;

    public static Intent fromUrl(final Context context, final String path) {
        return new Intent(context, DhPdfViewerActivity.class).putExtra(EXTRA_PATH, path);
    }

    public static Intent fromUrl(final Context context, final String path, final Parcelable receiver) {
        return fromUrl(context, path).putExtra(EXTRA_ON_RESULT_DATA, receiver);
    }

    /**
     * The result is always RESULT_OK. The Parcelable is only attached when the caller supplied
     * one.
     */
    private void setResult() {
        final Intent output = new Intent();
        if (onResultData != null) {
            output.putExtra(EXTRA_ON_RESULT_DATA, onResultData);
        }
        setResult(Activity.RESULT_OK, output);
    }

    /**
     * pageCount must be read after setPdf so the counter shows the loaded document's size. The
     * counter text is set before moving the pager to index.
     */
    public void restorePdf(int index, String cacheFileName) {
        final File file = new File(getCacheDir(), cacheFileName);
        pdfView.setPdf(file); //TODO: any reason why `setPdfFromBytes` cannot work instead of the 2 following lines?
        pageCount = pdfView.getPageCount();
        setText(index);
        pdfView.setCurrentItem(index);
    }

    @Override
    public void setPdf(final byte[] pdf) {
        // Passes cacheName along with the bytes; onCreate looks for a file with the same name in
        // getCacheDir().
        pdfView.setPdfFromBytes(pdf, cacheName);
        pageCount = pdfView.getPageCount();
        // A freshly fetched document always starts its counter at the first page.
        setText(0);
    }

    /**
     * index is zero-based but shown one-based: index 2 in a 10-page file is formatted with 3 and
     * 10.
     */
    public void setText(int index) {
        pageCounter.setText(
                String.format(Locale.getDefault(),
                        getString(R.string.dh_pdf_page_format),
                        index + 1,
                        pageCount));
        timber.log.Timber.d("Moved to page %d", index + 1);
    }

    @Override
    public void displayError(final String msg) {
        showProgressIndicator(false);
        // An empty message still hides the progress indicator but shows no snackbar.
        if (DhUtils.isEmpty(msg)) {
            return;
        }
        Snackbar.make(rootView, msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dh_pdf_pdfviewer);

        rootView = findViewById(R.id.dh_pdf_viewer_root);
        pageCounter = findViewById(R.id.dh_pdf_page_counter);
        loading = findViewById(R.id.dh_include_loading);
        pdfView = findViewById(R.id.dh_pdf_view);

        final Intent intent = getIntent();
        path = intent.getStringExtra(EXTRA_PATH);
        // Slashes are replaced so the path becomes a single file name, for example "docs/a.pdf"
        // becomes "docs-a.pdf". path must be non-null here.
        cacheName = path.replace("/", "-");
        onResultData = intent.getParcelableExtra(EXTRA_ON_RESULT_DATA);

        // The saved page is only restored when the file is cached. A fresh fetch starts at page 0.
        if (!(new File(getCacheDir(), cacheName).exists())) {
            getPresenter().getPdf(path);
        } else {
            if (savedInstanceState != null) {
                currentIndex = savedInstanceState.getInt(EXTRA_PAGE_NUM);
            }
            restorePdf(currentIndex, cacheName);
        }
        // Set at creation so leaving the screen at any point returns RESULT_OK.
        setResult();

        pdfView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with the pager so onSaveInstanceState stores the
                // visible page.
                currentIndex = position;
                setText(position);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_PAGE_NUM, currentIndex);
        outState.putInt(EXTRA_PAGE_COUNT, pageCount);
    }

    @Override
    public DhPdfViewerContract.Presenter createPresenter() {
        // The singleton's provider must be configured before this activity starts, because the
        // presenter's error handler and interactor come from it.
        final DhPdfViewerProvider provider = DhPdfViewerSingleton.INSTANCE.getProvider();
        return new DhPdfViewerPresenter(
                IObservableSchedulerRx2.subscribeIoObserveAndroidMain(),
                provider.getErrorHandler(),
                provider.getInteractor());
    }

    @Override
    public void showProgress(boolean show) {
        showProgressIndicator(show);
    }

    @Override
    public void showProgressIndicator(final boolean bool) {
        DhUtils.setViewVisibility(loading, bool);
    }
}
