/*
 * Registers this device's push token with the server. sendPushToken builds a JSON body holding the
 * token, the platform, a phone-or-tablet class and the test flag. It sends the body through the
 * devices endpoint of DhDevicesService and waits on the calling thread for the reply.
 */
package com.ixlato.lib.gcm.api;

import android.content.Context;

import com.ixlato.lib.api2.model.DhSuccessApi2Response;
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2;
import com.ixlato.lib.gcm.DhFcmUtils;
import com.google.gson.JsonObject;

public class DhDevicesApiClient extends DhBaseApiClient2Rx2 {

  public DhSuccessApi2Response sendPushToken(final Context context, final String token, final boolean isTestDevice) {
    final JsonObject body = new JsonObject();
    body.addProperty(Keys.PUSH_TOKEN, token);
    body.addProperty(Keys.TYPE, Keys.ANDROID);
    // The device_type value is "tablet" when DhFcmUtils.isTablet returns true and "phone"
    // otherwise.
    body.addProperty(Keys.DEVICE_TYPE, DhFcmUtils.isTablet(context) ? Keys.DEVICE_TYPE_TABLET : Keys.DEVICE_TYPE_PHONE);
    body.addProperty(Keys.IS_TEST_DEVICE, isTestDevice);

    // blockingFirst waits for the first emitted response and returns it; an error emitted by the
    // Observable is thrown from here instead of being returned.
    return getService(DhDevicesService.class).sendPushToken(body).blockingFirst();
  }

  /**
   * The JSON field names and fixed values used in the body of the devices request.
   */
  public interface Keys {

    String PUSH_TOKEN = "push_token";
    String TYPE = "type";
    String ANDROID = "android";
    String DEVICE_TYPE = "device_type";
    String DEVICE_TYPE_PHONE = "phone";
    String DEVICE_TYPE_TABLET = "tablet";
    String IS_TEST_DEVICE = "is_test_device";
  }
}
