/*
 * An AsyncTask base class that runs onRun on a worker thread with the first input, or null if
 * there is none. It passes the result to onSuccess on the main thread only while the host
 * activity, and the fragment if one was given, is still usable. Both are held through weak
 * references, so a running task does not keep them alive.
 */
package com.ixlato.lib.videohelper;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

/**
 * Simple wrapper for an AsyncTask
 *
 */
abstract class SimpleBackgroundTask<S, T> extends AsyncTask<S, Void, T> {

    private final WeakReference<Activity> weakActivity;
    private WeakReference<Fragment> weakFragment;

    public SimpleBackgroundTask(Activity activity) {
        this.weakActivity = new WeakReference<>(activity);
    }

    public SimpleBackgroundTask(Activity activity, Fragment fragment) {
        this.weakActivity = new WeakReference<>(activity);
        this.weakFragment = new WeakReference<>(fragment);
    }

    /**
     * The activity must still exist and not be finishing. When a fragment was given, it must also
     * still exist and be added; otherwise only the activity is checked.
     */
    private boolean canContinue() {
        Activity activity = weakActivity.get();
        boolean fragmentValid = true;
        if (weakFragment != null ) {
            Fragment fragment = weakFragment.get();
            fragmentValid = fragment != null && fragment.isAdded();
        }
        return (activity != null && !activity.isFinishing() && fragmentValid);
    }


    @Override
    protected final T doInBackground(S... input) {
        // execute() with no arguments passes an empty array, so onRun receives null; inputs after
        // the first are ignored.
        if (input != null && input.length > 0) return this.onRun(input[0]);
        else return this.onRun(null);
    }

    @Override
    protected void onPostExecute(T result) {
        // If the host is gone, the result is dropped silently and onSuccess never runs.
        if (canContinue()) this.onSuccess(result);
    }

    protected abstract T onRun(S input);

    protected abstract void onSuccess(T result);
}
