/*
 * Turns deep-link URIs into launch intents and supplies a back stack for them. getIntentForUri
 * wraps getIntentForLink in an Observable. getIntentForLink dispatches on the URI authority:
 * "content" links go to handleContent, which opens a category or a content item, and
 * "hypertension-calculator" links open the calculator screen. Content screens take their
 * bookmarking and sharing flags from the core config at the moment the link is resolved.
 * getBackStackForUri adds the home screen beneath the target only when the app has at most one
 * tracked activity.
 */
package com.ixlato.physicians.core.providers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixlato.lib.applinker.DhAppLinkerSingleton;
import com.ixlato.lib.component.DhLifecycleTracker;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.content3.ui.DhContent3DetailSettings;
import com.ixlato.lib.content3.ui.category.DhCategory3Activity;
import com.ixlato.lib.content3.ui.detail.DhContent3DetailActivity;
import com.ixlato.lib.hypertension.ui.DhHypertensionActivity;
import com.ixlato.physicians.core.PcCoreData;
import com.ixlato.physicians.core.PcCoreSingleton;
import com.ixlato.physicians.core.ProfessionalConfig;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

public class PcAppLinkHandler implements DhAppLinkerSingleton.LinkHandler {

    private static final String CONTENT = "content";
    private static final String HYPERTENSION_CALCULATOR = "hypertension-calculator";

    // Content uris
    private static final String CONTENT_CATEGORY = "category";
    private static final String CONTENT_ITEM = "item";


    private final Context context;

    public PcAppLinkHandler(Context c) {
        this.context = c.getApplicationContext();
    }

    // Build content settings using core config values.
    private static DhContent3DetailSettings buildContentSettings() {
        ProfessionalConfig config = PcCoreSingleton.getInstance().getConfig();
        return new DhContent3DetailSettings.Builder()
                .bookmarking(config.getEnableContentBookmarking())
                .sharing(config.getEnableContentSharing())
                .build();
    }

    public static Intent getIntentForLink(Context c, Uri uri) {
        Intent intent = null;
        String host = uri.getAuthority();
        if (DhUtils.equals(CONTENT, host)) {
            intent = handleContent(c, uri);
        } else if (TextUtils.equals(HYPERTENSION_CALCULATOR, host)) {
            intent = DhHypertensionActivity.getLaunchIntent(c);
        }
        return intent;
    }

    public static Intent handleContent(Context c, Uri uri) {
        Intent intent = null;
        List<String> fragments = uri.getPathSegments();
        // Segments are scanned in order, and the first "category" or "item" segment with a
        // non-empty last segment wins. The id is always the URI's last segment, not the one after
        // the keyword. For /category/7 the segments are [category, 7], so category "7" opens. For
        // /item/category/7 the "item" segment is reached first, so content "7" opens.
        for (int i=0, size=fragments.size(); i < size; i++) {
            String fragment = fragments.get(i);
            if (TextUtils.equals(CONTENT_CATEGORY, fragment)) {
                // get the final fragment and look up the content category
                String categoryId = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(categoryId)) {
                    intent = DhCategory3Activity.getLaunchIntent(c, categoryId, "", buildContentSettings());
                    break;
                }
            }
            if (TextUtils.equals(CONTENT_ITEM, fragment)) {
                String contentId = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(contentId)) {
                    intent = DhContent3DetailActivity.getLaunchIntent(c, contentId, "", buildContentSettings());
                    break;
                }
            }
        }
        // null when the id is blank or the path isn't handled
        return intent;
    }

    @Override
    public Intent[] getBackStackForUri(Uri uri, Intent launchIntent) {
        // When other activities are already running, no back stack needs to be built.
        DhLifecycleTracker tracker = PcCoreSingleton.getInstance().getLifecycleTracker();
        List<DhLifecycleTracker.Tracker> currentActivities = tracker.getCurrentActivities();
        // A null or single-entry list falls through to the home check. launchIntent must be
        // non-null because equals is called on it.
        if (currentActivities != null && currentActivities.size() > 1) {
            return null;
        } else {
            Intent homeIntent = PcCoreData.Intents.getHomeActivity(context);
            if (launchIntent.equals(homeIntent)) {
                return null;
            } else {
                // otherwise add the home launcher as the base activity
                return new Intent[] {
                        homeIntent
                };
            }
        }
    }

    @Override
    public Observable<Intent> getIntentForUri(Uri uri) {
        return Observable.just(uri)
                .map(new Function<Uri, Intent>() {
                    @Override
                    public Intent apply(Uri uri) {
                        Intent intent = getIntentForLink(context, uri);
                        // RxJava 2 does not allow map to return null, so an unhandled link is
                        // reported as the NONE sentinel instead.
                        if (intent == null) {
                            intent = DhAppLinkerSingleton.LinkHandler.NONE;
                        }
                        return intent;
                    }
                })
                ;
    }
}
