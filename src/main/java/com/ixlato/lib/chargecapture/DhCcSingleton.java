/*
 * Holds one process-wide configuration object built from a Builder: init builds it and stores it
 * in a static field, and getInstance hands it back. init must run before any getInstance call,
 * otherwise getInstance throws IllegalStateException, and calling init again replaces the stored
 * instance. The ParamProvider is the only required setting.
 */
package com.ixlato.lib.chargecapture;

public class DhCcSingleton {
    private AnalyticsListener analyticsListener;

    private ParamProvider paramProvider;

    private static DhCcSingleton ourInstance;

    /**
     * No default is created here, so the instance exists only after init has run.
     */
    public static DhCcSingleton getInstance() {
        if (ourInstance == null) {
            throw new IllegalStateException("Error need to call init");
        }
        return ourInstance;
    }

    /**
     * build runs before the assignment, so if build throws, the previously stored instance stays
     * in place.
     */
    public static void init(Builder b) {
        ourInstance = b.build();
    }

    public ParamProvider getParamProvider() {
        return paramProvider;
    }

    private DhCcSingleton(Builder b){
        paramProvider = b.paramProvider;
        analyticsListener = b.analyticsListener;
    }

    private DhCcSingleton() {
    }

    public static final class Builder{
        private ParamProvider paramProvider;

        private AnalyticsListener analyticsListener;

        public Builder(){

        }

        public Builder analyticsListener(AnalyticsListener analyticsListener){
            this.analyticsListener = analyticsListener;
            return this;
        }

        public DhCcSingleton build(){
            if(paramProvider == null){
                throw new IllegalArgumentException("Error ParamProvider is required");
            }

            return new DhCcSingleton(this);
        }

        public Builder paramProvider(ParamProvider paramProvider){
            this.paramProvider = paramProvider;
            return this;
        }
    }

    public interface AnalyticsListener {

        void sendEvent(String action, String text);

    }

    public interface ParamProvider {
        String getUsername();
        String getDeviceType();
        String getAppVersion();
    }
}
