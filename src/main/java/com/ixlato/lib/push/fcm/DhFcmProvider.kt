package com.ixlato.lib.push.fcm

import androidx.annotation.ColorRes

/** Provider for FCM related implementations */
interface DhFcmProvider {

  @ColorRes
  fun getAppPrimaryColorResId(): Int

  /**
   * Return true only if the server accepted the token. False leaves the sync flag off, and the
   * next check retries.
   */
  fun sendGcmPushTokenToServer(pushToken: String): Boolean

}
