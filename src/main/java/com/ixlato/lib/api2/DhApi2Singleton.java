package com.ixlato.lib.api2;

import android.net.Uri;

import androidx.annotation.NonNull;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;

/**
 * Main entry point for api2.
 *
 * This holds all the {@link Retrofit} and service instances and the shared clients.
 * The {@link Builder} on this singleton is the place where you specify all the global properties like headers, logging, timeouts, base urls.
 */
public class DhApi2Singleton {
  private final static int DEFAULT_TIMEOUT_SECONDS = 30;
  /**
   * 30 * 4 = 120 seconds for each upload timeout.
   */
  private final static int DEFAULT_TIMEOUT_SECONDS_UPLOAD = DEFAULT_TIMEOUT_SECONDS * 4;
  /**
   * Shared by every logging interceptor that either client creates.
   */
  private static final HttpLoggingInterceptor.Logger LOGGER = new HttpLoggingInterceptor.Logger() {
    @Override
    public void log(final String message) {
      timber.log.Timber.tag("DhApi2").d(message);
    }
  };
  private static DhApi2Singleton sInstance;
  /**
   * Always overwritten from the builder, whose default is NONE.
   */
  private HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BODY;
  private Interceptor headerInterceptor;
  private String baseUrl;
  private GlobalErrorHandler globalErrorHandler;
  private String defaultErrorMessage;
  private int writeTimeoutSeconds;
  private int readTimeoutSeconds;
  private int connectTimeoutSeconds;
  private int uploadConnectTimeoutSeconds;
  private int uploadReadTimeoutSeconds;
  private int uploadWriteTimeoutSeconds;
  private SSLSocketFactory customSSLSocketFactory;
  private X509TrustManager customX509TrustManager;
  private HostnameVerifier customHostnameVerifier;

  /**
   * One Retrofit per group; adding the same group again replaces the earlier one.
   */
  private HashMap<String, Retrofit> retrofits = new HashMap<>();
  /**
   * Keyed by service class and group together, so lookups depend on Pair's equals and hashCode.
   */
  private Map<Pair, Object> services = new HashMap<>();

  /**
   * Each is built once, on first request, from the settings copied at construction.
   */
  private OkHttpClient client, uploadClient;

  /**
   * Used for both clients. The SSL pair is applied only when both are present, which build()
   * enforces. Each client gets its own logging interceptor, and NONE adds no logging at all.
   */
  private OkHttpClient.Builder applyCommonElements(final OkHttpClient.Builder builder, final boolean useDifferentLogLevel) {
    if (customSSLSocketFactory != null && customX509TrustManager != null) {
      builder.sslSocketFactory(customSSLSocketFactory, customX509TrustManager);
    }
    if (customHostnameVerifier != null) {
      builder.hostnameVerifier(customHostnameVerifier);
    }
    if (headerInterceptor != null) {
      builder.addInterceptor(headerInterceptor);
    }
    if (logLevel != HttpLoggingInterceptor.Level.NONE) {
      final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(LOGGER);
      // The upload client logs HEADERS when the level is BODY; any other level is used as set.
      if (useDifferentLogLevel) {
        //the upload client logs headers instead of bodies
        loggingInterceptor.setLevel(logLevel == HttpLoggingInterceptor.Level.BODY
                             ? HttpLoggingInterceptor.Level.HEADERS
                             : logLevel);
        builder.addInterceptor(loggingInterceptor);
      }
      else {
        loggingInterceptor.setLevel(logLevel);
        builder.addInterceptor(loggingInterceptor);
      }
    }
    return builder;
  }

  /**
   * Removes the variants anywhere in the host, e.g. "api-staging" and "api-media" both become
   * "api".
   */
  private String fixBaseUrlComparison(final String url) {
    return url.replace("-staging", "")
        .replace("-media", "");
  }

  /**
   * Gets the current instance of {@link DhApi2Singleton}
   *
   * @return current instance of {@link DhApi2Singleton}
   * @throws IllegalStateException if {@link #init(Builder)} has not been called
   */
  public static DhApi2Singleton getInstance() {
    // init must run before the interceptor or the error handler is used, since both call this.
    if (sInstance == null) {
      throw new IllegalStateException("Error need to call init(Builder) to create the instance");
    }
    return sInstance;
  }

  /**
   * Initializes the singleton by calling {@link Builder#build()} on the builder, which needs to have all of the settings and config
   *
   * @param builder This builder will be used to create the singleton instance
   */
  public static void init(@NonNull final Builder builder) {
    // Calling init again replaces the instance; stored retrofits, services and clients are not
    // carried over.
    sInstance = builder.build();
  }

  private DhApi2Singleton() {
  }

  private DhApi2Singleton(final Builder builder) {
    logLevel = builder.logLevel;
    headerInterceptor = builder.headerInterceptor;
    baseUrl = builder.baseUrl;
    globalErrorHandler = builder.globalErrorHandler;
    defaultErrorMessage = builder.defaultErrorMessage;
    writeTimeoutSeconds = builder.writeTimeoutSeconds;
    readTimeoutSeconds = builder.readTimeoutSeconds;
    connectTimeoutSeconds = builder.connectTimeoutSeconds;
    customHostnameVerifier = builder.customHostnameVerifier;
    customX509TrustManager = builder.customX509TrustManager;
    customSSLSocketFactory = builder.customSSLSocketFactory;
    uploadWriteTimeoutSeconds = builder.uploadWriteTimeoutSeconds;
    uploadReadTimeoutSeconds = builder.uploadReadTimeoutSeconds;
    uploadConnectTimeoutSeconds = builder.uploadConnectTimeoutSeconds;
  }

  final Retrofit addRetrofit(final Retrofit retrofit, final String group) {
    retrofits.put(group, retrofit);
    return retrofit;
  }

  final Retrofit getRetrofit(String group) {
    return retrofits.get(group);
  }

  /**
   * Stores the service instance with its class and group as the key.
   *
   * @param service    Class of the service
   * @param group      Group of the service
   * @param serviceObj The service instance
   * @return The service instance as this type
   * @see #getService(Class, String)
   */
  final <T> T addService(final Class<T> service, final String group, final Object serviceObj) {
    // The same class and group replaces the stored instance. The cast is unchecked, so a
    // mismatched type only fails where the caller uses the result.
    services.put(new Pair(service, group), serviceObj);
    return (T) serviceObj;
  }

  /**
   * Returns the service stored by {@link #addService(Class, String, Object)} for the class and group
   *
   * @param service The {@link Class} of the service
   * @param group   The group of the service
   * @return The service of the class
   */
  final <T> T getService(final Class<T> service, final String group) {
    // Null when nothing was stored for this class and group.
    return (T) services.get(new Pair(service, group));
  }

  /**
   * Gets the base url of the api
   *
   * @return The base url of the api
   */
  public String getBaseUrl() {
    return baseUrl;
  }

  /**
   * Default client, created on first use
   *
   * @return the default client
   */
  public OkHttpClient getClient() {
    if (client == null) {
      final OkHttpClient.Builder builder = new OkHttpClient.Builder();
      // Timeouts come from the builder, 30 seconds each unless changed.
      builder.writeTimeout(writeTimeoutSeconds, TimeUnit.SECONDS);
      builder.readTimeout(readTimeoutSeconds, TimeUnit.SECONDS);
      builder.connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS);

      client = applyCommonElements(builder, false).build();
    }
    return client;
  }

  /**
   * The default error message
   *
   * @return The default error message
   */
  public String getDefaultErrorMessage() {
    return defaultErrorMessage;
  }

  public GlobalErrorHandler getGlobalErrorHandler() {
    return globalErrorHandler;
  }

  /**
   * Upload client, created on first use, this is used for file uploads
   *
   * @return the client with the upload timeouts
   */
  public OkHttpClient getUploadClient() {
    if (uploadClient == null) {
      final OkHttpClient.Builder builder = new OkHttpClient.Builder();
      // Upload timeouts default to 120 seconds each, four times the regular ones.
      builder.writeTimeout(uploadWriteTimeoutSeconds, TimeUnit.SECONDS);
      builder.readTimeout(uploadReadTimeoutSeconds, TimeUnit.SECONDS);
      builder.connectTimeout(uploadConnectTimeoutSeconds, TimeUnit.SECONDS);

      uploadClient = applyCommonElements(builder, true).build();
    }
    return uploadClient;
  }

  /**
   * Compares the host of {@link Builder#baseUrl(String)} with the host of the @param url
   *
   * @param url The full url to be checked, this is compared to the base url
   * @see Builder#baseUrl(String)
   */
  public boolean isUrlBase(final String url) {
    //ignore the -staging and -media variants of the host
    final String otherBaseUrl = fixBaseUrlComparison(Uri.parse(url)
                                                         .getHost());
    final String fixedBaseUrl = fixBaseUrlComparison(Uri.parse(baseUrl)
                                                         .getHost());
    //check if the base is equal
    return fixedBaseUrl.equals(otherBaseUrl);
  }

  /**
   * Used only when set through Builder.globalErrorHandler. A true return makes the error handler
   * give the default message instead of the server's one.
   */
  public interface GlobalErrorHandler {
    /**
     * To handle a global error for a http code of 401
     *
     * @param errorBody      The error body from the call
     * @param httpCodeString The http message of the error
     * @return false - to treat this like a normal error, true - to handle this globally meaning you handled this error
     */
    boolean handleGlobalError401(final ResponseBody errorBody, final String httpCodeString);

    /**
     * To handle a global error for any http code that is not handled as 401
     *
     * @param errorBody      The error body from the call
     * @param httpCode       The http status code
     * @param httpCodeString The http message of the error
     * @return false - to treat this like a normal error, true - to handle this globally meaning you handled this error
     */
    boolean handleGlobalErrorAll(final ResponseBody errorBody, final int httpCode, final String httpCodeString);
  }

  /**
   * Defaults are 30 second timeouts, 120 second upload timeouts and no http logging.
   */
  public static final class Builder {
    private String baseUrl;
    private HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
    private Interceptor headerInterceptor;
    private String defaultErrorMessage;
    private GlobalErrorHandler globalErrorHandler;
    private int writeTimeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
    private int readTimeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
    private int connectTimeoutSeconds = DEFAULT_TIMEOUT_SECONDS;
    private int uploadConnectTimeoutSeconds = DEFAULT_TIMEOUT_SECONDS_UPLOAD;
    private int uploadReadTimeoutSeconds = DEFAULT_TIMEOUT_SECONDS_UPLOAD;
    private int uploadWriteTimeoutSeconds = DEFAULT_TIMEOUT_SECONDS_UPLOAD;
    private SSLSocketFactory customSSLSocketFactory;
    private X509TrustManager customX509TrustManager;
    private HostnameVerifier customHostnameVerifier;

    /**
     * Required Base url of the api that we are connecting to
     *
     * @param baseUrl The base url of the api
     * @return The current builder
     */
    public Builder baseUrl(final String baseUrl) {
      this.baseUrl = baseUrl;
      return this;
    }

    /**
     * Creates the singleton with the current builder
     *
     * @return The created singleton
     * @throws IllegalArgumentException if {@link #baseUrl} is null or empty, {@link #defaultErrorMessage} is null or empty, {@link #logLevel} is null,
     *                                  or only one of {@link #customSSLSocketFactory} and {@link #customX509TrustManager} is set
     * @see #baseUrl(String)
     * @see #defaultErrorMessage(String)
     * @see #logLevel(HttpLoggingInterceptor.Level)
     */
    public DhApi2Singleton build() {
      // Timeouts and the hostname verifier are not checked.
      if (baseUrl == null || baseUrl.isEmpty()) {
        throw new IllegalArgumentException("Error need to have a base url, call baseUrl(String)");
      }
      if (defaultErrorMessage == null || defaultErrorMessage.isEmpty()) {
        throw new IllegalArgumentException(
            "Error need to have a default error message, call defaultErrorMessage(String)");
      }
      if (logLevel == null) {
        throw new IllegalArgumentException(
            "Error need to have the logging level set, call logLevel(HttpLoggingInterceptor.Level)");
      }
      if ((customSSLSocketFactory != null && customX509TrustManager == null) ||
          (customSSLSocketFactory == null && customX509TrustManager != null)) {
        throw new IllegalArgumentException(
            "Error need to set both the customSSLSocketFactory and customX509TrustManager");
      }
      // Values are copied now, so later changes to this builder do not affect the built instance.
      return new DhApi2Singleton(this);
    }

    /**
     * Sets the time in seconds that will be used as the max connection time for any new connection
     *
     * @param connectTimeoutSeconds The time in seconds the connection should be tried to be open
     * @return The current builder
     */
    public Builder connectTimeoutSeconds(final int connectTimeoutSeconds) {
      this.connectTimeoutSeconds = connectTimeoutSeconds;
      return this;
    }

    /**
     * Overrides the default {@link HostnameVerifier} of the system with this {@link HostnameVerifier}
     *
     * @param customHostnameVerifier The custom {@link HostnameVerifier}
     * @return The current builder
     */
    public Builder customHostnameVerifier(final HostnameVerifier customHostnameVerifier) {
      this.customHostnameVerifier = customHostnameVerifier;
      return this;
    }

    /**
     * To completely override the ssl factory and trust manager used to verify ssl connections like ssl pinning or particular checks
     * <p>
     * Both need to be set, else {@link #build()} throws {@link IllegalArgumentException}
     *
     * @param customSSLSocketFactory The custom {@link SSLSocketFactory}
     * @param customX509TrustManager The custom {@link X509TrustManager}
     * @return The current builder
     */
    public Builder customSSLSocketFactory(final SSLSocketFactory customSSLSocketFactory, final X509TrustManager customX509TrustManager) {
      // Passing only one of the two makes build() throw.
      this.customSSLSocketFactory = customSSLSocketFactory;
      this.customX509TrustManager = customX509TrustManager;
      return this;
    }

    /**
     * Sets the default error message used in {@link DhApi2Singleton#getDefaultErrorMessage()}
     *
     * @param defaultErrorMessage The message to default to when something went wrong
     * @return The current builder
     */
    public Builder defaultErrorMessage(final String defaultErrorMessage) {
      this.defaultErrorMessage = defaultErrorMessage;
      return this;
    }

    /**
     * Sets the global error handler used in {@link DhApi2Singleton#getGlobalErrorHandler()}
     *
     * @param globalErrorHandler The object callback to handle errors
     * @return The current builder
     */
    public Builder globalErrorHandler(final GlobalErrorHandler globalErrorHandler) {
      this.globalErrorHandler = globalErrorHandler;
      return this;
    }

    /**
     * Sets the header interceptor added to {@link DhApi2Singleton#getClient()} and {@link DhApi2Singleton#getUploadClient()}
     *
     * @param headerInterceptor The interceptor that will be added to both clients
     * @return The current builder
     * @see DhApi2Singleton#getClient()
     * @see DhApi2Singleton#getUploadClient()
     */
    public Builder headerInterceptor(final Interceptor headerInterceptor) {
      this.headerInterceptor = headerInterceptor;
      return this;
    }

    /**
     * Sets the logging level of the http logging
     *
     * @param logLevel The logging level used with the {@link HttpLoggingInterceptor} logging interceptor
     * @return The current builder
     */
    public Builder logLevel(final HttpLoggingInterceptor.Level logLevel) {
      // Passing null makes build() throw.
      this.logLevel = logLevel;
      return this;
    }

    /**
     * Sets the time in seconds that will be used as the max read time
     *
     * @param readTimeoutSeconds The max read time in seconds
     * @return The current builder
     */
    public Builder readTimeoutSeconds(final int readTimeoutSeconds) {
      this.readTimeoutSeconds = readTimeoutSeconds;
      return this;
    }

    /**
     * Sets the time in seconds that will be used as the max connection time for file uploads
     *
     * @param connectTimeoutSeconds The time in seconds the connection should be tried to be open
     * @return The current builder
     */
    public Builder uploadConnectTimeoutSeconds(final int connectTimeoutSeconds) {
      this.uploadConnectTimeoutSeconds = connectTimeoutSeconds;
      return this;
    }

    /**
     * Sets the time in seconds that will be used as the max read time for file uploads
     *
     * @param readTimeoutSeconds The max read time in seconds
     * @return The current builder
     */
    public Builder uploadReadTimeoutSeconds(final int readTimeoutSeconds) {
      this.uploadReadTimeoutSeconds = readTimeoutSeconds;
      return this;
    }

    /**
     * Sets the time in seconds that will be used as the max write time for file uploads
     *
     * @param writeTimeoutSeconds The max write time in seconds
     * @return The current builder
     */
    public Builder uploadWriteTimeoutSeconds(final int writeTimeoutSeconds) {
      this.uploadWriteTimeoutSeconds = writeTimeoutSeconds;
      return this;
    }

    /**
     * Sets the time in seconds that will be used as the max write time
     *
     * @param writeTimeoutSeconds The max write time in seconds
     * @return The current builder
     */
    public Builder writeTimeoutSeconds(final int writeTimeoutSeconds) {
      this.writeTimeoutSeconds = writeTimeoutSeconds;
      return this;
    }
  }
}
