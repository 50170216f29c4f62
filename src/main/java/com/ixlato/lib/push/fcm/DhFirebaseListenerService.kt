package com.ixlato.lib.push.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import timber.log.Timber

/** Parent Firebase listener that hands received push data to subclasses. */
abstract class DhFirebaseListenerService : FirebaseMessagingService() {

  private val helper = lazy(LazyThreadSafetyMode.NONE) { DhFcmHelper(applicationContext) }

  /**
   * The supplied token is not used. Clearing the prefs forces a fresh fetch and a resend to the
   * server.
   */
  override fun onNewToken(token: String) {
    super.onNewToken(token)
    // We're ignoring the supplied the token as we'll fetch it again from GCM at a later time.

    helper.value.updatePushToken()
  }

  override fun onMessageReceived(message: RemoteMessage) {
    val from = message.getFrom()
    // Typed nullable because the Java getter is not annotated, and the check below guards against
    // null.
    val data: Map<String, String>? = message.getData()

    if (data == null) {
      Timber.e("Error data is null for the push messaging")
      return
    }

    Timber.d("Push received from: %s data: %s", from, data.toString())

    handlePushMessage(from, data)
  }

  /**
   * data is never null here, but from may be.
   */
  abstract fun handlePushMessage(from: String?, data: Map<String, String>)

}
