/*
 * Base for JobIntentService workers. startService enqueues work with a job id taken from the hash
 * of the service class's simple name, so a subclass gets the same id each time.
 */
package com.ixlato.lib.api2;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public abstract class DhApi2BaseIntentService extends JobIntentService {

  protected static void startService(final Context context, final Class<? extends DhApi2BaseIntentService> serviceClass,
                                     final Intent intent) {
    final String simpleName = serviceClass.getSimpleName();
    enqueueWork(context, serviceClass, simpleName.hashCode(), intent);
  }
}
