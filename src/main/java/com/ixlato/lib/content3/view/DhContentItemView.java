/*
 * A frame that combines a RecyclerView of content parts with a loading view. The first
 * setContentParts call creates the web view client and the adapter, using the margin values
 * current at that moment. After that, every margin setter throws, so margins must be set before
 * content is given. The loading view is shown only while the list holds an HTML part and the web
 * view client has not yet shown loading. A host can forward activity results through
 * onActivityResult, which routes the results of the viewers that holders started to an analytics
 * listener.
 */
package com.ixlato.lib.content3.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.view.holder.ContentImageViewHolder;
import com.ixlato.lib.content3.view.holder.ContentPdfViewHolder;
import com.ixlato.lib.content3.view.holder.ContentVideoViewHolder;
import com.ixlato.lib.content3.view.models.DhContentPart;
import com.ixlato.lib.content3.view.models.DhContentPartHtml;
import com.ixlato.lib.content3.view.models.DhContentPartImage;
import com.ixlato.lib.content3.view.models.DhContentPartPdf;
import com.ixlato.lib.content3.view.models.DhContentPartVideo;

import java.util.List;

public class DhContentItemView extends FrameLayout {
    private DhContentWebViewClient webViewClient;

    private View loading;
    private RecyclerView recycler;

    private DhContentItemRecyclerAdapter adapter;

    /**
     * Kept from build, because the adapter is created later, in setContentParts.
     */
    private Context context;

    /**
     * These initializers run after the superclass constructor, so resources are available.
     * Vertical and internal margins default to dh_padding_default, and the horizontal margin
     * defaults to dh_padding_large.
     */
    private int internalVerticalMargin = getResources().getDimensionPixelOffset(R.dimen.dh_padding_default);
    private int horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.dh_padding_large);
    private int verticalMargin = getResources().getDimensionPixelOffset(R.dimen.dh_padding_default);

    private void build(Context context) {
        this.context = context;

        inflate(context, R.layout.dh_content3_view_detail_view, this);

        recycler = findViewById(R.id.dh_content3_detail_recycler);
        loading = findViewById(R.id.dh_include_loading);

        // A vertical linear layout manager stacks the parts one under another.
        recycler.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Returns true as soon as any element is a DhContentPartHtml, and false for a null or empty
     * list.
     */
    private boolean hasHtmlItems(List<DhContentPart> items) {
        if (items == null) {
            return false;
        }

        final int length = items.size();
        for (int i = 0; i < length; i++) {
            if (items.get(i) instanceof DhContentPartHtml) {
                return true;
            }
        }

        return false;
    }

    /**
     * Throws once the adapter exists, because the adapter copied the margin values in its
     * constructor and later changes would never reach it.
     */
    private void internalMarginChecker() {
        if (adapter != null) {
            throw new IllegalStateException("Error setContentParts() has already been called, need to set the margins before calling it");
        }
    }

    /**
     * Routes the results of the viewers that content parts launched to the analytics listener. It
     * returns true only when one of the known request codes was handled. Results with no data are
     * ignored.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, DhContentViewAnalyticsListener analyticsListener) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == ContentVideoViewHolder.REQUEST_CODE_VIDEO) {
                // The watched time is read as an int extra and widened to long, and it is -1 when
                // the extra is absent. The plain-video and YouTube codes are handled the same way.
                long waitedTime = data.getIntExtra("extra_time_watched", -1);
                DhContentPartVideo part = data.getParcelableExtra("extra_on_result_data");
                analyticsListener.onContentVideoViewed(part, waitedTime);
                return true;
            } else if (requestCode == ContentVideoViewHolder.REQUEST_CODE_YOUTUBE) {
                long waitedTime = data.getIntExtra("extra_time_watched", -1);
                DhContentPartVideo part = data.getParcelableExtra("extra_on_result_data");
                analyticsListener.onContentVideoViewed(part, waitedTime);
                return true;
            } else if (requestCode == ContentImageViewHolder.REQUEST_CODE) {
                DhContentPartImage part = data.getParcelableExtra("extra_on_result_data");
                analyticsListener.onContentImageViewed(part);
                return true;
            } else if (requestCode == ContentPdfViewHolder.REQUEST_CODE) {
                DhContentPartPdf part = data.getParcelableExtra("extra_on_result_data");
                analyticsListener.onContentPdfViewed(part);
                return true;
            }
        }

        return false;
    }

    /**
     * The adapter and web view client are created only on the first call, so the launcher is used
     * only then. Later calls pass their items to the existing adapter's addItems.
     */
    public void setContentParts(List<DhContentPart> items, DhContentActivityLauncher launcher) {
        if (adapter == null) {
            webViewClient = new DhContentWebViewClient(loading, launcher);
            adapter = new DhContentItemRecyclerAdapter(context, webViewClient, launcher, horizontalMargin, verticalMargin, internalVerticalMargin);
            recycler.setAdapter(adapter);
        }

        // For example, a first call with an HTML part shows the loading view because the client
        // has not shown it yet. Once the client has shown loading, later calls keep the view
        // hidden, and a null list always hides it.
        DhUtils.setViewVisibility(loading, hasHtmlItems(items) && !webViewClient.hasShown());
        adapter.addItems(items);
    }

    public void setHorizontalMarginDimen(int dimen) {
        internalMarginChecker();
        this.horizontalMargin = dimen;
    }

    /**
     * The ResId setters convert a dimension resource to pixels, while the Dimen setters take a
     * pixel value directly.
     */
    public void setHorizontalMarginResId(int dimenResId) {
        internalMarginChecker();
        this.horizontalMargin = getResources().getDimensionPixelOffset(dimenResId);
    }

    public void setInternalVerticalMarginDimen(int dimen) {
        internalMarginChecker();
        this.internalVerticalMargin = dimen;
    }

    public void setInternalVerticalMarginResId(int resId) {
        internalMarginChecker();
        this.internalVerticalMargin = getResources().getDimensionPixelOffset(resId);
    }

    public void setVerticalMarginDimen(int dimen) {
        internalMarginChecker();
        this.verticalMargin = dimen;
    }

    public void setVerticalMarginResId(int resId) {
        internalMarginChecker();
        this.verticalMargin = getResources().getDimensionPixelOffset(resId);
    }

    public DhContentItemView(Context context) {
        super(context);
        build(context);
    }

    public DhContentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
    }

    public DhContentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build(context);
    }
}
