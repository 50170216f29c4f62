package com.ixlato.lib.discussions;

public class DhDiscussionsSingleton {

    private static DhDiscussionsSingleton ourInstance;

    public static DhDiscussionsSingleton getInstance() {
        // init must run before any call; until then this throws instead of returning null.
        if (ourInstance == null) {
            throw new IllegalStateException("Error need to call init(Builder) in the application class");
        }
        return ourInstance;
    }

    /**
     * Initializes the single instance using the given builder object.
     *
     * @param builder The builder to create the instance from
     */
    public static void init(Builder builder) {
        // Each call replaces the current instance.
        ourInstance = builder.build();
    }

    private DhDiscussionsSingleton(Builder builder) {

    }

    /**
     * The builder holds no settings yet; build only creates the instance.
     */
    public static final class Builder {
        /**
         * Creates a new instance of the discussions singleton using this builder.
         */
        public DhDiscussionsSingleton build() {
            return new DhDiscussionsSingleton(this);
        }

    }

}
