package com.ixlato.lib.gcm;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Device facts sent along with the push token.
 */
public final class DhFcmUtils {

  private DhFcmUtils() {
  }

  /**
   * Large and extra-large screens count as tablets.
   */
  public static boolean isTablet(Context context) {
    int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }
}
