/*
 * Loads and shows one content item inside a Conductor router. Its presenter fetches the content
 * and the detail view renders the parts. The parts and title are also passed to the host activity
 * through DhContent3DetailActionListener. The host is looked up in onAttach and cleared in
 * onDetach, so callbacks that reach it need the controller to be attached. Screen tracking covers
 * the same attach-to-detach span, and viewed images, PDFs and videos are each sent as analytics
 * events tagged with the bookmarking type.
 */
package com.ixlato.lib.content3.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.R;
import com.ixlato.lib.content3.analytics.ContentImageViewed;
import com.ixlato.lib.content3.analytics.ContentItemViewed;
import com.ixlato.lib.content3.analytics.ContentPdfViewed;
import com.ixlato.lib.content3.analytics.ContentVideoWatched;
import com.ixlato.lib.content3.ui.DhContent3DetailSettings;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.DhContentItemView;
import com.ixlato.lib.content3.view.DhContentViewAnalyticsListener;
import com.ixlato.lib.content3.view.models.DhContentPart;
import com.ixlato.lib.content3.view.models.DhContentPartImage;
import com.ixlato.lib.content3.view.models.DhContentPartPdf;
import com.ixlato.lib.content3.view.models.DhContentPartVideo;
import com.ixlato.lib.mvp2.view.MvpDhBaseController;

import java.util.List;

public class DhContent3DetailController extends
        MvpDhBaseController<DhContent3DetailContract.View, DhContent3DetailContract.Presenter> implements
        DhContent3DetailContract.View, DhContentActivityLauncher, DhContentViewAnalyticsListener {

    public static final String TAG = "DhContent3DetailController";

    private static final String EXTRA_ID = "extra_id";
    private static final String EXTRA_NAME = "extra_name";
    private static final String EXTRA_SETTINGS = "extra_settings";

    private DhContent3DetailActionListener actionListener;

    private DhContentItemView detailView;
    private String id;
    private String name;
    private DhContent3DetailSettings settings;

    /**
     * Reads id, name and settings back from the args Bundle, so a controller rebuilt from its
     * saved args gets the same values as one made by newInstance.
     */
    public DhContent3DetailController(Bundle args) {
        super(args);
        this.id = args.getString(EXTRA_ID);
        this.name = args.getString(EXTRA_NAME);
        this.settings = args.getParcelable(EXTRA_SETTINGS);
    }

    /**
     * Packs the arguments into a Bundle and passes it to the Bundle constructor, which is the only
     * place these fields are set.
     */
    public static DhContent3DetailController newInstance(String id, String name, DhContent3DetailSettings settings) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, id);
        args.putString(EXTRA_NAME, name);
        args.putParcelable(EXTRA_SETTINGS, settings);
        return new DhContent3DetailController(args);
    }

    @Override
    public void displayError(String errorMessage) {
        // Errors are shown by the host activity, not by this controller.
        actionListener.displayError(errorMessage);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dh_content3_detail_controller, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the detail view together with this controller.
        detailView.onActivityResult(requestCode, resultCode, data, this);
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);
        // Screen tracking starts on each attach and stops in onDetach.
        DhTrackerSingleton.INSTANCE.startTrackingScreen(
                getActivity(),
                new ContentItemViewed(settings.getBookmarkingType(), id)
        );

        // The host activity must implement DhContent3DetailActionListener, and
        // DhUtils.castActionListener makes the cast.
        actionListener = DhUtils.castActionListener(getActivity(), DhContent3DetailActionListener.class);
        // The name from the args is shown as the title right away, before the content load
        // finishes.
        actionListener.setContentTitle(name);
        // Each attach starts a fresh content load.
        getPresenter().getContent();
    }

    @Override
    public void onContentImageViewed(DhContentPartImage image) {
        DhTrackerSingleton.INSTANCE.sendEvent(new ContentImageViewed(
                image, settings.getBookmarkingType()
        ));
    }

    @Override
    public void onContentPdfViewed(DhContentPartPdf pdf) {
        DhTrackerSingleton.INSTANCE.sendEvent(new ContentPdfViewed(
                pdf, settings.getBookmarkingType()
        ));
    }

    @Override
    public void onContentVideoViewed(DhContentPartVideo video, long time) {
        DhTrackerSingleton.INSTANCE.sendEvent(new ContentVideoWatched(
                video, settings.getBookmarkingType(), time
        ));
    }

    @Override
    protected void onDetach(View view) {
        super.onDetach(view);
        DhTrackerSingleton.INSTANCE.stopTrackingScreen();
        // Dropping the reference releases the host activity while the controller is detached, and
        // the next onAttach sets it again.
        actionListener = null;
    }

    @Override
    protected void onPostCreateView(View view, ViewGroup container) {
        super.onPostCreateView(view, container);
        // The detail view is looked up once for each created view, and setContentParts and
        // onActivityResult both use it.
        this.detailView = view.findViewById(R.id.dh_content3_detail_item_view);
    }

    @Override
    public DhContent3DetailContract.Presenter createPresenter() {
        return DhContent3DetailPresenter.newInstance(id, settings);
    }

    @Override
    public void setContentParts(List<DhContentPart> contentParts) {
        // The parts go to the detail view, with this controller passed along. They also go to the
        // host, which enables sharing once it has them.
        detailView.setContentParts(contentParts, this);
        actionListener.setContentParts(contentParts);
    }

    @Override
    public void setContentTitle(String title) {
        actionListener.setContentTitle(title);
    }

    @Override
    public void showProgress(boolean visible) {
        // Progress is shown by the host activity.
        actionListener.showProgressIndicator(visible);
    }

    @Override
    public void startContentActivity(View sharedView, Intent intent) {
        ActivityUtils.startActivity(getActivity(), sharedView, intent);
    }

    @Override
    public void startContentActivityForResult(View sharedView, Intent intent, int resultCode) {
        // The activity is started through ActivityUtils.startActivityForResultController with this
        // controller, not its activity, and the given code.
        ActivityUtils.startActivityForResultController(this, sharedView, intent, resultCode);
    }
}
