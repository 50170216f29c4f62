/*
 * Listens to application activity lifecycle callbacks and mirrors them in a list of Tracker
 * entries. onActivityCreated appends an entry, the other callbacks rewrite the state of the
 * matching entry, and onActivityDestroyed marks the entry DESTROYED and then drops it. The tracker
 * must be registered with the Application before activities are created, because events for an
 * activity with no entry change nothing. The list is handed out as the live instance, so callers
 * see later updates and can alter it.
 */
package com.ixlato.lib.component;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one Tracker per created activity, in creation order. Entries are matched by activity
 * instance, so two live instances of one activity class are tracked separately.
 */
public class DhLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Ordered by creation, not by last resume, so the last element belongs to the most recently
     * created activity that has not been destroyed.
     */
    private List<Tracker> activities = new ArrayList<Tracker>();

    private void addNewState(Activity activity) {
        activities.add(new Tracker(activity, State.CREATED));
    }

    public static String getClzzName(Activity activity) {
        return activity.getClass().getCanonicalName();
    }

    private void removeDestroyedState(Activity activity) {
        // Scans from the end for the entry of this activity instance. At most one entry is
        // removed per call, and only if it is already marked DESTROYED.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Tracker tracker = activities.get(i);
            if(tracker.activity == activity && tracker.getState() == State.DESTROYED) {
                activities.remove(i);
                break;
            }
        }
    }

    private void updateState(Activity activity, @State int newState) {
        // Only the entry of the activity instance that sent the event is updated.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Tracker tracker = activities.get(i);
            if(tracker.activity == activity) {
                tracker.setState(newState);
                break;
            }
        }
    }

    /**
     * Returns the internal list itself, not a copy, so changes made by the caller affect later
     * lookups and updates.
     */
    public List<Tracker> getCurrentActivities() {
        return activities;
    }

    //get last activity added, when no current activity returns null
    public Tracker getCurrentActivity() {
        // Returns the entry of the latest created activity that is not yet destroyed, whatever its
        // state. Example: A created, then B created, then B destroyed leaves [A], so A's entry is
        // returned; before any creation it returns null.
        if(activities == null || activities.isEmpty() ) {
            return null;
        }
        return activities.get(activities.size()-1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addNewState(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Order matters: removeDestroyedState only removes an entry already marked DESTROYED, so
        // the state has to be set first.
        updateState(activity, State.DESTROYED);
        removeDestroyedState(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        updateState(activity, State.PAUSED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        updateState(activity, State.RESUMED);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        updateState(activity, State.SAVED);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        updateState(activity, State.STARTED);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        updateState(activity, State.STOPPED);
    }

    public static class Tracker {
        /**
         * One of the State constants, rewritten in place by the enclosing tracker as callbacks
         * arrive.
         */
        private @DhLifecycleTracker.State int state;
        private String clzz;
        private final Activity activity;

        public Tracker(Activity activity, int state) {
            this.state = state;
            this.activity = activity;
            this.clzz = DhLifecycleTracker.getClzzName(activity);
        }

        /**
         * Equality looks only at class name and state, not at the activity instance, so trackers
         * for two separate instances of one class in the same state are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || Tracker.class != o.getClass()) return false;

            Tracker tracker = (Tracker) o;

            if (state != tracker.state) return false;
            return clzz.equals(tracker.clzz);
        }

        public String getClzz() {
            return clzz;
        }

        public int getState() {
            return state;
        }

        @Override
        public int hashCode() {
            int result = clzz.hashCode();
            result = 31 * result + state;
            return result;
        }

        public void setState(int state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "Tracker{" +
                    "clzz='" + clzz + '\'' +
                    ", state=" + state +
                    '}';
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ State.CREATED, State.STARTED, State.RESUMED, State.PAUSED, State.STOPPED, State.SAVED, State.DESTROYED})
    public @interface State {

        public static final int CREATED = 0;
        public static final int STARTED = 1;
        public static final int RESUMED = 2;
        public static final int PAUSED = 3;
        public static final int STOPPED = 4;
        public static final int SAVED = 5;
        public static final int DESTROYED = 6;

    }
}
