package com.ixlato.analytics

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import timber.log.Timber

class DhAnalyticsWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
  override fun doWork(): Result {
    Timber.d("onRunTask, running the DhAnalyticsInteractor from the task")
    val result = DhAnalyticsInteractor().sendAnalytics()
    // A false result asks WorkManager to retry later instead of failing the work.
    return if (result) Result.success() else Result.retry()
  }

  companion object {
    const val TAG = "DhAnalyticsWorker"

    /**
     * Returns a task tag unique to this worker
     *
     * @param context Application context
     * @return unique task tag as a string
     */
    @JvmStatic
    fun getTaskTag(context: Context): String {
      // Gives a tag like "DhAnalyticsWorker_pkg.name", built from the application context's
      // package.
      return TAG + "_" + context.applicationContext.packageName
    }
  }
}
