package com.ixlato.lib.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

/**
 * Convenience base class for implementing a Splash Screen display.
 * Use {@link #setup(FrameLayout)} to establish a basic display.
 */
public abstract class DhSplashActivity extends AppCompatActivity {

    /**
     * Default launch flags: the next activity starts in a fresh task and the old task is cleared,
     * so Back does not return to the splash screen.
     */
    private static final int FLAGS
            = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    private CompositeDisposable compositeDisposable;

    /**
     * Creates a new holder when there is none yet or the current one was already disposed, for
     * example after onDestroy.
     */
    private void addDisposables(Disposable disposable) {
        if (null == compositeDisposable  || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Flags are added, not replaced, so any flags already on the intent are kept. The transition
     * call comes after startActivity because overridePendingTransition applies to the start that
     * was just requested.
     */
    private void launchNextActivity(Intent launch) {
        launch.addFlags(getLaunchFlags());
        startActivity(launch);
        launchNextActivityTransition();
    }

    /**
     * By default, this will use R.anim.dh_splash_fadein and R.anim.dh_splash_fadeout
     * for animation between activity launches. Override this and either do nothing, call
     * super, or create your own animation for transitioning between the splash activity
     * and whatever actual activity comes after this one.
     */
    protected void launchNextActivityTransition() {
        overridePendingTransition(R.anim.dh_splash_fadein, R.anim.dh_splash_fadeout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.dh_splash_activity);
        FrameLayout root = findViewById(R.id.content_frame);

        //setup all provided by subclass.
        SplashScreenConfiguration configuration = setup(root).build();

        //destructure configuration
        Animation animation = configuration.getAnimation();

        Observable<Intent> asyncObservable = configuration.getLaunchObservable();
        long wait = configuration.getTimeToWait();
        TimeUnit unit = configuration.getUnitsToWait();
        // A wait of zero or less skips the delay. The builder default is one second.
        if (wait > 0) {
            asyncObservable = asyncObservable.delay(wait, unit);
        }

        // With an animation, combineLatest emits only after both sources have emitted once. The
        // launch therefore waits for both the animation end and the first intent, whichever comes
        // later.
        if (null != animation) {
            final PublishSubject<Boolean> animationSubject = PublishSubject.create();
            //register our observer.
            animation.setAnimationListener(new AnimationAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Fires on every animation end; take(1) on the subject keeps only the first.
                    animationSubject.onNext(true);
                }
            });

            //since there is an animation, the launch also waits for it to end.
            asyncObservable = Observable.combineLatest(animationSubject.take(1), asyncObservable,
                    new BiFunction<Object, Intent, Intent>() {
                        @Override
                        public Intent apply(Object unused, Intent intent) throws Exception {
                            return intent;
                        }
                    });
        }

        // Only the first intent is ever launched. The work runs off the main thread, and the
        // launch is moved back to the main thread because startActivity must run there.
        Observable<Intent> observable = asyncObservable.take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Disposable disposable = observable.subscribe(new Consumer<Intent>() {
            @Override
            public void accept(Intent launch) {
                launchNextActivity(launch);
            }
        });

        addDisposables(disposable);

        // The animation starts only after the subscription exists, so its end cannot be missed.
        if (null != animation) {
            animation.startNow();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing here drops a pending launch if the activity is destroyed first. The field is
        // cleared so a later add creates a new holder.
        if (null != compositeDisposable && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
        compositeDisposable = null;
    }

    /**
     * @return flags to pass when launching next activity.
     * By default, it returns:
     * {@link Intent#FLAG_ACTIVITY_NEW_TASK | Intent#FLAG_ACTIVITY_CLEAR_TASK}
     */
    protected int getLaunchFlags() {
        return FLAGS;
    }

    /**
     * Create a splash screen based on the given framelayout and return a
     * Builder with its configuration in place.
     * @param root - framelayout to add the splash screen UI to.
     * @return builder to finish configuring the splash screen.
     */
    protected abstract SplashScreenConfiguration.Builder setup(FrameLayout root);

}
