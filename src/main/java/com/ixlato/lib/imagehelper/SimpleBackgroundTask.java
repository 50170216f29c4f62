/*
 * AsyncTask base that hands the first parameter to onRun on a worker thread. It delivers the
 * result to onSuccess only if the activity is alive and not finishing. When a fragment was given,
 * that fragment must also still be added. Weak references keep the task from holding the activity
 * or fragment alive.
 */
package com.ixlato.lib.imagehelper;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

abstract class SimpleBackgroundTask<S, T> extends AsyncTask<S, Void, T> {

  private final WeakReference<Activity> weakActivity;
  private WeakReference<Fragment> weakFragment;

  public SimpleBackgroundTask(final Activity activity) {
    weakActivity = new WeakReference<>(activity);
  }

  public SimpleBackgroundTask(final Activity activity, final Fragment fragment) {
    weakActivity = new WeakReference<>(activity);
    weakFragment = new WeakReference<>(fragment);
  }

  private boolean canContinue() {
    Activity activity = weakActivity.get();
    boolean validFragment = true;
    // With the one-argument constructor weakFragment stays null, and only the activity is checked.
    if (weakFragment != null) {
      final Fragment fragment = weakFragment.get();
      validFragment = fragment != null && fragment.isAdded();
    }

    return activity != null && !activity.isFinishing() && validFragment;
  }

  @Override
  protected final T doInBackground(final S... params) {
    // Only the first parameter is used, and a call with no parameters runs onRun(null).
    return (params != null && params.length > 0) ? onRun(params[0]) : onRun(null);
  }

  protected abstract T onRun(S param);

  @Override
  protected void onPostExecute(T resultData) {
    // When the check fails, the result is dropped and onSuccess is never called.
    if (canContinue()) {
      onSuccess(resultData);
    }
  }

  protected abstract void onSuccess(T resultData);
}
