/*
 * Carries out user logout: both logout intents point to the login screen, and two observables do
 * the work. The auto-logout observable wipes local data without any network call but keeps the
 * user id. The full logout calls the server, ignores the outcome, then wipes local data plus
 * charge capture preferences and notifications. wipeData is the shared cleanup over push prefs,
 * login prefs and the home, profile, user and media stores. Nothing runs until the returned
 * observable is subscribed, except the OAuth check in getLogoutObservable.
 */
package com.ixlato.physicians.core.providers;

import android.content.Context;
import android.content.Intent;

import com.ixlato.homescreen.DhHomescreenSingleton;
import com.ixlato.lib.api2.DhApi2ErrorHandler;
import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.chargecapture.ui.setup.preferences.DhCcPreferences;
import com.ixlato.lib.login.DhLoginInstance;
import com.ixlato.lib.login.DhLoginPreferenceHandler;
import com.ixlato.lib.login.api.DhLoginApiClient;
import com.ixlato.lib.logout.DhLogoutSingleton;
import com.ixlato.lib.medialibrary.DhMediaLibSingleton;
import com.ixlato.lib.notifications.DhNotificationsSingleton;
import com.ixlato.lib.profile.data.DhProfileFormRepository;
import com.ixlato.lib.profile.data.MegaUserDao;
import com.ixlato.lib.push.fcm.DhFcmPrefs;
import com.ixlato.physicians.core.PcCoreData;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class PcLogoutHandler implements DhLogoutSingleton.Logout {


    private final Context context;
    private final MegaUserDao userDao;
    private final DhLoginApiClient client;
    private final DhProfileFormRepository profileFormRepository;

    public PcLogoutHandler(Context c,
                           MegaUserDao userDao,
                           DhLoginApiClient client,
                           DhProfileFormRepository profileFormRepository) {
        this.context = c.getApplicationContext();
        this.userDao = userDao;
        this.client = client;
        this.profileFormRepository = profileFormRepository;
    }

    @Override
    public Intent getLaunchIntentAutoLogout(Context c) {
        return PcCoreData.Intents.getLoginScreen(c);
    }

    @Override
    public Intent getLaunchIntentLogout(Context c) {
        return PcCoreData.Intents.getLoginScreen(c);
    }

    /**
     * Callers that need a login value afterwards must read it before this runs, as the auto-logout
     * path does with the user id.
     */
    private void wipeData(Context context) {
        DhFcmPrefs.clear(context);
        DhLoginPreferenceHandler.clear(context);
        // delete home repository
        DhHomescreenSingleton.getInstance().getProvider().getRepository().clear();
        profileFormRepository.clear();
        userDao.deleteAllUsers();
        DhMediaLibSingleton.getInstance().getDb().clearAllTables();
    }

    @Override
    public Observable<Boolean> getAutoLogoutObservable() {
        return Observable.just(context).map(new Function<Context, Boolean>() {
            @Override
            public Boolean apply(Context context) {
                // The id is read before wipeData and written back after it, so the same user is
                // still known after an auto logout; reversing these steps would lose it.
                String userId = DhLoginPreferenceHandler.getUserId(context);
                wipeData(context);
                DhLoginPreferenceHandler.setUserId(context, userId);
                // Don't call the logout API here and return true
                return true;
            }
        });
    }

    @Override
    public Observable<Boolean> getLogoutObservable() {
        // Observable.just evaluates isType when this method is called, not at subscription, so the
        // login type used is the one at that moment.
        return Observable.just(DhLoginInstance.getInstance().isType("oauth"))
                .map(new Function<Boolean, DhSuccessApi2Response>() {
                    @Override
                    public DhSuccessApi2Response apply(Boolean isOauth) {
                        // hit the correct logout endpoint based on if it's oauth or not
                        Observable<DhSuccessApi2Response> observable;
                        if (isOauth) {
                            observable = PcLogoutHandler.this.client.logoutOAuth(context);
                        } else {
                            observable = PcLogoutHandler.this.client.logout();
                        }
                        // blockingFirst waits on the current thread for the first response, and
                        // any error it throws flows to onErrorResumeNext below.
                        return observable.blockingFirst();
                    }
                })
                .map(new Function<DhSuccessApi2Response, Boolean>() {
                    @Override
                    public Boolean apply(DhSuccessApi2Response success) {
                        // transform the success to a boolean result
                        return true;
                    }
                })
                // Handle any errors and treat them as a success.  We will wipe data eventually
                // regardless of success or failure.
                .onErrorResumeNext(new Function<Throwable, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Throwable throwable) {
                        // Errors are passed to the shared API error handler and then replaced by
                        // true, so the stream always continues into the wipe step.
                        DhApi2ErrorHandler.handleError(throwable, false, false);
                        return Observable.just(true);
                    }
                })
                // now wipe the app data afterwards
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean success) {
                        // success is always true here, since both the result mapping and the error
                        // fallback emit true.
                        wipeData(context);
                        DhCcPreferences.INSTANCE.clearPreferences(context);
                        DhNotificationsSingleton.INSTANCE.clearAllNotifications(context);
                        return success;
                    }
                })
                ;
    }

}
