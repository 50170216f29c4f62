package com.ixlato.lib.outofoffice;

/**
 * Singleton holding the out of office configuration
 */
@SuppressWarnings("WeakerAccess")
public class DhOutOfOfficeSingleton {

    /*****************
     *  VARIABLES
     ****************/

    // Singleton instance
    private static DhOutOfOfficeSingleton sInstance;

    /*****************
     *  CONFIGURATION
     ****************/

    public static final class Builder {

        // An open builder that always returns a new instance of the singleton on build of this builder
        public Builder() {
        }

        public DhOutOfOfficeSingleton build() {
            return new DhOutOfOfficeSingleton(this);
        }
    }

    /*****************
     *  SINGLETON METHODS
     ****************/

    /**
     * Returns the singleton instance. {@link #init(Builder)} must have been called before,
     * or it will throw an error.
     */
    public static DhOutOfOfficeSingleton getInstance() {
        // getInstance throws until init has run at least once.
        if (sInstance == null) {
            throw new IllegalStateException("Error need to call init");
        }
        return sInstance;
    }

    /**
     * Builds the singleton instance from the given builder and stores it in memory.
     */
    public static void init(Builder builder) {
        // Each call replaces any stored instance with a new one built from the given builder.
        sInstance = builder.build();
    }

    /**
     * The Builder carries no settings, so nothing is read from it.
     */
    private DhOutOfOfficeSingleton(Builder builder) {
    }

    private DhOutOfOfficeSingleton() {
        // Block access to standard constructor
    }
}
