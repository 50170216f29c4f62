package com.ixlato.lib.api2;

import android.content.Context;
import android.os.Build;

import com.ixlato.lib.component.utils.DhUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Adds the shared api headers to requests aimed at the base url's host; subclasses supply the
 * token and profile id.
 */
public abstract class DhApi2DefaultInterceptor implements Interceptor {
  public final static String AUTHORIZATION = "Authorization";
  public final static String PROFILE_ID = "Profile-Id";
  public final static String LANGUAGE = "Language";
  public final static String TIME_ZONE = "Time-Zone";
  public final static String DEVICE_TYPE = "Device-Type";
  public final static String MANUFACTURER_TYPE = "Manufacturer-Type";
  public final static String ANDROID_VERSION_INT = "Android-Version";
  public final static String APP_VERSION = "App-Version";
  public final static String PLATFORM = "Platform";
  public final static String ANDROID = "android";

  public abstract String getAuthToken();

  public abstract String getProfileId();

  private final boolean sendingVersion;
  private final Context context;
  /**
   * Captured once at construction, so a later device time zone change is not picked up; only the
   * daylight flag is recomputed per request.
   */
  private final TimeZone timeZone;

  public DhApi2DefaultInterceptor(final Context context) {
    this(context, true);
  }

  public DhApi2DefaultInterceptor(final Context context, boolean sendVersion) {
    sendingVersion = sendVersion;
    // Holds the application context so a passed Activity is not retained.
    this.context = context.getApplicationContext();
    this.timeZone = TimeZone.getDefault();
  }

  /**
   * Needs DhApi2Singleton to be initialized, otherwise getInstance throws IllegalStateException.
   */
  @Override public Response intercept(final Interceptor.Chain chain) throws IOException {
    final DhApi2Singleton api2Singleton = DhApi2Singleton.getInstance();
    final Request originalRequest = chain.request();
    final Request.Builder builder = originalRequest.newBuilder();

    final String url = chain.request()
        .url()
        .toString();
    // Requests to other hosts get none of these headers but still go through
    // addToInterceptedRequest.
    if (api2Singleton.isUrlBase(url)) {
      //we are making a call to the api server then we need to do these headers
      final Map<String, List<String>> headers = originalRequest.headers()
          .toMultimap();

      //headers are added only when they are not already on the request
      addHeaderIfValid(builder, headers, AUTHORIZATION, getAuthToken());
      // A getter returning null leaves its header out.
      addHeaderIfValid(builder, headers, PROFILE_ID, getProfileId());
      addHeaderIfValid(builder, headers, LANGUAGE, getLanguage());
      addHeaderIfValid(builder, headers, TIME_ZONE, getTimeZone());
      addHeaderIfValid(builder, headers, DEVICE_TYPE, getDeviceType());
      addHeaderIfValid(builder, headers, MANUFACTURER_TYPE, getManufacturerType());
      addHeaderIfValid(builder, headers, ANDROID_VERSION_INT, getAndroidVersionInt());

      // The one-argument constructor turns this on.
      if (sendingVersion) {
        addHeaderIfValid(builder, headers, APP_VERSION, getVersionName());
        addHeaderIfValid(builder, headers, PLATFORM, ANDROID);
      }
    }

    // Runs for every request, after the default headers are added.
    addToInterceptedRequest(originalRequest, builder);

    return chain.proceed(builder.build());
  }

  /**
   * To be used by Implementers to make other modifications to the request.
   *
   * @param originalRequest Original instance of the request that intercepted
   * @param builder         The builder to use for modifying the request
   */
  protected void addToInterceptedRequest(final Request originalRequest, final Request.Builder builder) {
    //no-op
  }

  protected final Context getContext() {
    return context;
  }

  /**
   * Adds the header only when the value is not null and the key is missing from the original headers,
   * under its exact or its lower case name, so existing values are not replaced
   *
   * @param builder   builder of the intercepted request
   * @param headerMap headers from the original request
   * @param key       name of the header
   * @param value     value of the header
   */
  protected final void addHeaderIfValid(final Request.Builder builder, final Map<String, List<String>> headerMap,
                                        final String key, final String value) {
    if (value != null && (DhUtils.isEmpty(headerMap.get(key)) || DhUtils.isEmpty(headerMap.get(key.toLowerCase())))) {
      builder.addHeader(key, value);
    }
  }

  /**
   * Gets the version name of the application.
   * <p>
   * This is defaulted to {@link DhUtils#getVersionName(Context)}
   *
   * @return The version name of the app
   * @see DhUtils#getVersionName(Context)
   */
  public String getVersionName() {
    return DhUtils.getVersionName(context);
  }

  public String getLanguage() {
    return DhUtils.getDeviceLocale(context)
        .getLanguage();
  }

  public String getTimeZone() {
    // The short name follows whether the current moment is in daylight time, e.g. "EST" in winter
    // and "EDT" in summer for New York in an English locale.
    return timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
  }

  public String getDeviceType() {
    return Build.MODEL;
  }

  public String getManufacturerType() {
    return Build.MANUFACTURER;
  }

  public String getAndroidVersionInt() {
    return String.valueOf(Build.VERSION.SDK_INT);
  }

  /**
   * Whether {@link DhApi2DefaultInterceptor#PLATFORM} and {@link DhApi2DefaultInterceptor#APP_VERSION} are sent
   *
   * @return true - sets the headers {@link DhApi2DefaultInterceptor#PLATFORM} and {@link DhApi2DefaultInterceptor#APP_VERSION}, else dont send them.
   */
  public boolean isSendingVersion() {
    return sendingVersion;
  }
}
