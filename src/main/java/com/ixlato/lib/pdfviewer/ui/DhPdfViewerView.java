/*
 * Shows a PDF file, one page per pager item. setPdf, or setPdfFromBytes after first caching the
 * bytes to a file, closes any open renderer, opens the file read-only into a new PdfRenderer and
 * installs a fresh adapter. The adapter's count is the renderer's page count, so a file that
 * cannot be opened gives an empty pager instead of an exception. Each page is drawn into its own
 * bitmap when the pager asks for it, and the renderer is closed when the view leaves the window or
 * another file is set.
 */
package com.ixlato.lib.pdfviewer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * Pager of the pages of one PDF file, each drawn by android's PdfRenderer.
 */
public class DhPdfViewerView extends ViewPager {

    /**
     * Null while no file is open; getPageCount, and with it the adapter, then report 0 pages.
     */
    private PdfRenderer renderer;

    public DhPdfViewerView(@NonNull Context context) {
        super(context);
    }

    public DhPdfViewerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Writes the bytes to cacheDir/cacheName, then shows that file.
     */
    public void setPdfFromBytes(byte[] bytes, String cacheName) {
        // Reusing a cacheName overwrites the file cached earlier under that name.
        final File file = new File(getContext().getCacheDir(), cacheName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            Timber.e(e, "Error caching pdf %s", cacheName);
            // A partly written file is removed, so setPdf below fails to open it and the pager
            // shows no pages.
            file.delete();
        }
        setPdf(file);
    }

    public void setPdf(File file) {
        // Closes the previous renderer first, so switching files leaves only one open.
        close();
        ParcelFileDescriptor fd = null;
        try {
            fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "Error opening pdf %s", file);
            renderer = null;
            // A PdfRenderer owns the descriptor once it is built; when opening fails before that,
            // the descriptor is closed here.
            closeQuietly(fd);
        }
        setAdapter(new PageAdapter());
    }

    public int getPageCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    private static void closeQuietly(ParcelFileDescriptor fd) {
        if (fd != null) {
            try {
                fd.close();
            } catch (IOException ignored) {
                // already closed or unusable
            }
        }
    }

    private void close() {
        if (renderer != null) {
            // PdfRenderer.close also closes the descriptor it was given.
            renderer.close();
            renderer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        close();
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final ImageView image = new ImageView(container.getContext());
            image.setBackgroundColor(Color.WHITE);
            // A renderer allows only one open page at a time, so try-with-resources closes this
            // page before the next item is built.
            try (PdfRenderer.Page page = renderer.openPage(position)) {
                final int width = Math.max(1, container.getWidth() > 0 ? container.getWidth() : page.getWidth());
                // Keeps the page's aspect ratio: a 612 by 792 page in a 1080-wide container gives
                // 792 * 1080 / 612 = 1397 pixels high after integer division. The Math.max guards
                // keep both sides at least 1 and avoid dividing by 0.
                final int height = Math.max(1, page.getHeight() * width / Math.max(1, page.getWidth()));
                final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                // Cleared to white before rendering so blank page areas show white.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                image.setImageBitmap(bitmap);
            }
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
