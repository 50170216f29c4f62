/*
 * Holds the settings that DhSplashActivity.onCreate reads: the Observable that yields the Intent
 * to launch, an optional Animation and a minimum wait. The static helpers inflate the logo layout
 * into the given root. They return a Builder that already holds the launch Observable and, in the
 * animated variant, the logo Animation; callers can still chain withWaitTime before build. The
 * values are fixed once build copies them out of the Builder.
 */
package com.ixlato.lib.splash;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

public class SplashScreenConfiguration {

    /**
     * These defaults give a minimum wait of one second. DhSplashActivity adds a delay only when
     * the wait is above zero.
     */
    private static final long DEFAULT_TIME_TO_WAIT = 1;

    private static final TimeUnit DEFAULT_UNIT_TO_WAIT = TimeUnit.SECONDS;

    public static SplashScreenConfiguration.Builder defaultLogoSplashScreen(
            FrameLayout root, Observable<Intent> launch) {
        return defaultLogoSplashScreenConfig(root, launch);
    }

    public static SplashScreenConfiguration.Builder defaultLogoSplashScreenConfig(
            FrameLayout root, Observable<Intent> launch) {
        Context context = root.getContext();
        LayoutInflater.from(context).inflate(R.layout.dh_splash_activity_logo, root, true);
        ImageView logo = root.findViewById(R.id.dh_splash_logo_iv);

        // The animation is attached here but not started. DhSplashActivity registers its end
        // listener first and then calls startNow, so the launch waits for this animation to
        // finish.
        Animation logoAnimation = AnimationUtils.loadAnimation(context,
                R.anim.dh_splash_logo_animation);

        logo.setAnimation(logoAnimation);

        return new Builder()
                .withIntentObservable(launch)
                .withAnimation(logoAnimation);
    }

    public static SplashScreenConfiguration.Builder defaultStaticLogoSplashScreen(
            FrameLayout root, Observable<Intent> launch) {
        return defaultStaticLogoSplashScreenConfig(root, launch);
    }

    /**
     * The inflation is the same as in the animated variant, but no Animation is set, so only the
     * Observable and the wait gate the launch.
     */
    public static SplashScreenConfiguration.Builder defaultStaticLogoSplashScreenConfig(
            FrameLayout root, Observable<Intent> launch) {
        Context context = root.getContext();
        LayoutInflater.from(context).inflate(R.layout.dh_splash_activity_logo, root, true);
        return new Builder()
                .withIntentObservable(launch);
    }


    public static final class Builder {

        private long timeToWait;

        private TimeUnit unitsToWait;

        private Observable<Intent> intentObservable;

        private Animation animation;

        public Builder() {
            this.timeToWait = DEFAULT_TIME_TO_WAIT;
            this.unitsToWait = SplashScreenConfiguration.DEFAULT_UNIT_TO_WAIT;
        }

        public SplashScreenConfiguration build() {
            // The launch Observable is the only required value. The animation may stay null, and
            // the wait fields already hold defaults.
            if (null == intentObservable) {
                throw new IllegalStateException("you must provide an Observable that can " +
                        "return an intent to launch");
            }
            return new SplashScreenConfiguration(this);
        }

        public SplashScreenConfiguration.Builder withAnimation(Animation animation) {
            this.animation = animation;
            return this;
        }

        public SplashScreenConfiguration.Builder withIntentObservable(
                Observable<Intent> intentObservable) {
            this.intentObservable = intentObservable;
            return this;
        }

        /**
         * A zero or negative time removes the delay, because the activity applies delay only when
         * the wait is positive.
         */
        public SplashScreenConfiguration.Builder withWaitTime(long timeToWait, TimeUnit unitsToWait) {
            this.timeToWait = timeToWait;
            this.unitsToWait = unitsToWait;
            return this;
        }
    }

    private final Observable<Intent> asyncWorkObservable;

    private final long timeToWait;

    private final TimeUnit unitsToWait;

    private final Animation animation;

    public Animation getAnimation() {
        return animation;
    }

    public Observable<Intent> getLaunchObservable() {
        return asyncWorkObservable;
    }

    public long getTimeToWait() {
        return timeToWait;
    }

    public TimeUnit getUnitsToWait() {
        return unitsToWait;
    }

    private SplashScreenConfiguration(Builder builder) {
        this.animation = builder.animation;
        this.asyncWorkObservable = builder.intentObservable;
        this.timeToWait = builder.timeToWait;
        this.unitsToWait = builder.unitsToWait;
    }

}
